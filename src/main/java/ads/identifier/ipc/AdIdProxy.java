/*
 * Client-side binder proxy for the advertising-id service. Each call builds a request parcel
 * headed by the interface token and sends it under a fixed transaction code through the base
 * class. It then reads one result from the reply and recycles the reply. The base class recycles
 * the request, so each method only owns the reply it gets back.
 */
package ads.identifier.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdProxy extends AdIdProxyBase implements AdIdService {
    AdIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setAdTrackingOptOut(boolean optOut) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtil.writeBoolean(request, optOut);
        Parcel reply = transactAndRead(2, request);
        boolean result = ParcelUtil.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        Parcel reply = transactAndRead(1, newRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        Parcel reply = transactAndRead(6, newRequestParcel());
        boolean limited = ParcelUtil.readBoolean(reply);
        reply.recycle();
        return limited;
    }
}
