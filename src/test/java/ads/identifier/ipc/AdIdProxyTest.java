/*
 * Robolectric test that places a fake advertising-id Binder behind AdIdStub.asInterface. It checks
 * that the returned AdIdService reads the id string and the opt-out result from the replies.
 */
package ads.identifier.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdIdProxyTest {

    /** Answers as the advertising-id service: 1 gives the id, 2 echoes the opt-out flag it is sent. */
    private static final class Service extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws unless the request begins with this interface token, so the proxy has to
            // write the token before any arguments.
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Every reply opens with the no-exception header and then carries the result.
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
            } else {
                // Code 2 replies 1 only when the flag it was sent is 1; every other code replies
                // 0.
                reply.writeInt(code == 2 && data.readInt() == 1 ? 1 : 0);
            }
            return true;
        }
    }

    @Test
    public void proxyReturnsTheServicesIdAndFlag() throws RemoteException {
        AdIdService service = AdIdStub.asInterface(new Service());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", service.getAdvertisingId());
        // true goes out as 1 and comes back as 1, and false goes out and comes back as 0, so the
        // booleans are echoed.
        assertTrue(service.setAdTrackingOptOut(true));
        assertFalse(service.setAdTrackingOptOut(false));
    }
}
