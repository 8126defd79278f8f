/*
 * Decodes incoming callback transactions: code 1 carries a Status and a zzc, which go to onResult,
 * and every other code is reported as not handled.
 */
package app.appset;

import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

/**
 * Stub implementation of an AppSetIdCallback, which reads transaction 1 and forwards it to onResult.
 */
public abstract class AppSetIdCallbackStub extends AppSetIdCallbackBase implements AppSetIdCallback {

  public AppSetIdCallbackStub() {
    super("com.google.android.gms.appset.internal.IAppSetIdCallback");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    if (code == 1) {
      // The read order must match the sender's write order: Status first, then zzc.
      this.onResult((Status) ParcelHelper.readTypedObject(data, Status.CREATOR), (zzc) ParcelHelper.readTypedObject(data, zzc.CREATOR));
      return true;
    } else {
      return false;
    }
  }
}
