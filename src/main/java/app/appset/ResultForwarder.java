/*
 * Turns the service callback into the outcome of the pending task: onResult converts the zzc
 * payload, when present, into an AppSetIdInfo and passes it with the Status to TaskUtil.
 */
package app.appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Result forwarder which passes the callback result to the client API. */
final class ResultForwarder extends AppSetIdCallbackStub {

  final TaskCompletionSource callback;

  ResultForwarder(AppSetClient client, TaskCompletionSource taskSource) {
    this.callback = taskSource;
  }


  @Override
  public final void onResult(Status status, zzc result) {
    AppSetIdInfo res = null;
    // A null payload leaves the result null, and the Status alone decides whether the task gets
    // that result or an ApiException.
    if (result != null) {
      String id = result.zzb();
      int scope = result.zza();
      res = new AppSetIdInfo(id, scope);
    }
    TaskUtil.setResultOrApiException(status, res, this.callback);
  }
}
