package app.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.appset.zza;

/**
 * Allow client to request AppSet ID information.
 *
 */
public final class AppSetServiceClient extends AppSetServiceProxy implements IInterface {

  AppSetServiceClient(IBinder impl) {
    super(impl, "com.google.android.gms.appset.internal.IAppSetService");
  }

  /** Make a request for an AppSet ID, which will be provided to the passed in callback */
  public final void requestAppSetId(zza args, AppSetIdCallback impl) {
    // Parcel layout: interface token, request arguments, then the callback binder.
    Parcel parcel = this.obtainParcel();
    ParcelHelper.writeTypedObject(parcel, args);
    ParcelHelper.writeStrongInterface(parcel, impl);
    // The ID does not come in this reply; it arrives later through the callback.
    this.transactAndCheck(1, parcel);
  }
}
