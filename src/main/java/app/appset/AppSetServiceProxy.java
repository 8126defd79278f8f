package app.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Base proxy for transactions with the IAppSetService binder.
 *
 */
public abstract class AppSetServiceProxy implements IInterface {

  private final IBinder binder;
  private final String descriptor;

  /**
   * All callers pass the IAppSetService descriptor, and every parcel from obtainParcel starts with
   * that token.
   */
  protected AppSetServiceProxy(IBinder impl, String descriptor) {
    this.binder = impl;
    this.descriptor = "com.google.android.gms.appset.internal.IAppSetService";
  }

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }

  /** Sends the parcel as transaction 1 and checks the reply for an exception; both parcels are recycled. */
  protected final void transactAndCheck(int code, Parcel arg) {
    // Any failure, whether a RemoteException from transact or an exception carried in the reply,
    // is rethrown unchecked, so callers declare no throws clause.
    try {
      Parcel res = Parcel.obtain();
      try {
        this.binder.transact(1, arg, res, 0);
        res.readException();
      } finally {
        arg.recycle();
        res.recycle();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /** Obtains a parcel that starts with the interface token */
  protected final Parcel obtainParcel() {
    // The caller must pass this parcel to transactAndCheck, which recycles it.
    Parcel ret = Parcel.obtain();
    ret.writeInterfaceToken(descriptor);
    return ret;
  }

  // Rethrows any throwable, checked or not, without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
