package app.appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Internal base class for an AppSetIdCallback implementation. Implements IBinder and IInterface.
 */
public abstract class AppSetIdCallbackBase extends Binder implements IInterface {

  protected AppSetIdCallbackBase(String descriptor) {
    this.attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Codes above LAST_CALL_TRANSACTION (16777215) are system codes; Binder handles those first,
    // and unhandled ones still reach dispatchTransaction.
    if (code > 16777215) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // A user call whose parcel does not begin with this interface's token makes enforceInterface
      // throw.
      data.enforceInterface(this.getInterfaceDescriptor());
    }
    return this.dispatchTransaction(code, data, reply, flags);
  }

  /**
   * Handles an incoming transaction. Returns true if the transaction code was handled, false otherwise.
   */
  protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
}
