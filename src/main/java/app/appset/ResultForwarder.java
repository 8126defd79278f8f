package app.appset;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

/** Result forwarder which passes the callback result to the client API. */
final class ResultForwarder extends AppSetIdCallbackStub {

  final V1.j_2 callback;

  ResultForwarder(AppSetClient client, V1.j_2 tasksite) {
    this.callback = tasksite;
  }


  @Override
  public final void onResult(Status status, zzc result) {
    o1.b_2 res = null;
    // A null result leaves res null, so the task gets the status with no ID.
    if (result != null) {
      String id = result.h();
      int scope = result.g();
      res = new o1.b_2(id, scope);
    }
    u1.j_2.b(status, res, this.callback);
  }
}
