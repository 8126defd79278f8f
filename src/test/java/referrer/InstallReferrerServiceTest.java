/*
 * Checks the client side of the install-referrer binder interface against a local Binder that
 * plays the store's service. The test sends a request Bundle through
 * InstallReferrerService.Stub.asInterface. Service unpacks it from the transaction parcel and
 * answers with a referrer built from the package name. The test then checks that the reply Bundle
 * arrives unchanged.
 */
package referrer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReferrerServiceTest {

    /** Answers as the store's referrer service: the referrer for the package asked about. */
    private static final class Service extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws if the parcel does not begin with this interface descriptor, so a proxy
            // writing another descriptor fails the test.
            data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            // A leading int marks whether a Bundle follows: 0 means null, anything else means a
            // Bundle is present.
            Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            Bundle answer = new Bundle();
            // Echoing the package name shows that the request Bundle reached the service.
            answer.putString("install_referrer", "utm_source=" + request.getString("package_name"));
            answer.putLong("install_begin_timestamp_seconds", 1700000000L);
            // The reply follows the same layout: first the no-exception marker the caller checks,
            // then the 1 that flags a non-null Bundle, then the Bundle itself.
            reply.writeNoException();
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            // Only transaction code 1 reports success, although the reply is written for any code.
            return code == 1;
        }
    }

    @Test
    public void proxyReturnsTheReferrerBundle() throws RemoteException {
        Bundle request = new Bundle();
        request.putString("package_name", "com.melvavik.msudoku");
        // Service has no other way to answer, so the Bundle returned here can only come from the
        // parcels it wrote.
        Bundle answer = InstallReferrerService.Stub.asInterface(new Service()).getInstallReferrer(request);
        assertEquals("utm_source=com.melvavik.msudoku", answer.getString("install_referrer"));
        assertEquals(1700000000L, answer.getLong("install_begin_timestamp_seconds"));
    }
}
