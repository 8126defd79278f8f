/*
 * Declares the three calls the advertising-id service answers, shared by the local stub and the
 * remote proxy.
 */
package ads.identifier.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    boolean setAdTrackingOptOut(boolean optOut) throws RemoteException;

    String getAdvertisingId() throws RemoteException;

    boolean isAdTrackingLimited() throws RemoteException;
}
