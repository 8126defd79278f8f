/*
 * Binder interface with one call that sends a Bundle and returns a Bundle. Stub.asInterface
 * returns the in-process implementation when the binder has one registered under the descriptor.
 * Otherwise it returns a Proxy that marshals the call through BinderProxy.
 */
package referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle payload) throws RemoteException;

    abstract class Stub extends BinderStub implements InstallReferrerService {
        public static InstallReferrerService asInterface(IBinder binder) {
            // A null binder gives null, so callers must check the result.
            if (binder == null)
                return null;
            IInterface iface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (iface instanceof InstallReferrerService)
                return (InstallReferrerService) iface;
            return new Proxy(binder);
        }

        public static class Proxy extends BinderProxy implements InstallReferrerService {
            Proxy(IBinder impl) {
                super(impl);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel parcel = obtainParcel();
                ParcelUtil.writeParcelable(parcel, bundle);
                // The reference now points at the reply parcel, and that is the one recycled below
                // after the Bundle is read.
                parcel = transactAndRead(parcel);
                bundle = (Bundle) ParcelUtil.readParcelable(parcel, Bundle.CREATOR);
                parcel.recycle();
                return bundle;
            }
        }
    }
}
