package app.appset;

import com.google.android.gms.appset.zza;

import u1.h_2;

/** Call executed against the GMS service. */
public final class AppSetCallRunner implements h_2 {

  public final AppSetClient client;

  public AppSetCallRunner(AppSetClient client) {
    this.client = client;
  }

  @Override
  public final void accept(Object o, Object o2) {
    AppSetClient client = this.client;
    // o is the connected service client; o2 is the task that the callback completes.
    AppSetGmsClient serviceImpl = (AppSetGmsClient) o;
    V1.j_2 task = (V1.j_2) o2;
    AppSetServiceClient service = (AppSetServiceClient) serviceImpl.getService();
    zza args = new zza(null, null);
    ResultForwarder callback = new ResultForwarder(client, task);
    // This returns as soon as the request is sent, before any result arrives.
    service.requestAppSetId(args, callback);
  }
}
