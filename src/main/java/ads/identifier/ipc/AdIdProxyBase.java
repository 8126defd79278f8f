/*
 * Shared plumbing for the proxy: it holds the remote binder and the interface token, makes request
 * parcels that begin with that token, and runs a synchronous transaction that hands back the
 * reply.
 */
package ads.identifier.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AdIdProxyBase implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected AdIdProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        // The passed descriptor is ignored; the interface token is always the ad id service.
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    /**
     * The request is always recycled here. The reply is recycled only when the transaction or its
     * exception check throws, so on success the caller owns it and must recycle it. readException
     * rethrows any exception the remote side wrote into the reply.
     */
    protected final Parcel transactAndRead(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, request, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
        return reply;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }
}
