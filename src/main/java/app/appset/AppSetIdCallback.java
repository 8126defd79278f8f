package app.appset;

import android.os.IInterface;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

/**
 * Callback notified with the result of an app set ID request.
 */
public interface AppSetIdCallback extends IInterface {
  /**
   * result may be null; ResultForwarder then passes on no ID.
   */
  void onResult(Status status, zzc result);
}
