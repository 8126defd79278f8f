/*
 * Wraps a remote IBinder for the install referrer service. The call order is obtainParcel, write
 * the arguments, then transactAndRead, which returns the reply for the caller to read and recycle.
 */
package referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the install referrer service: parcels start with its interface token and go out
 * as transaction 1.
 */
public abstract class BinderProxy implements IInterface {
    private final IBinder remote;

    protected BinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        return parcel;
    }

    /**
     * Recycles the request; the reply, already checked for an exception, belongs to the caller.
     */
    protected final Parcel transactAndRead(Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags of 0 make this a blocking two-way call, so the reply is filled before transact
            // returns.
            remote.transact(1, request, reply, 0);
            // Throws here if the service wrote an exception into the reply.
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            // On failure the reply is recycled before rethrowing, since the caller never receives
            // it.
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled on every path, so callers must not touch it after this call.
            request.recycle();
        }
        return reply;
    }
}
