/*
 * Sends the AppSet ID request once the service is connected: the connected client and the task
 * source arrive as the two arguments, and a ResultForwarder completes the task later.
 */
package app.appset;

import com.google.android.gms.appset.zza;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Call executed against the GMS service. */
public final class AppSetCallRunner implements RemoteCall {

  public final AppSetClient client;

  public AppSetCallRunner(AppSetClient client) {
    this.client = client;
  }

  @Override
  public final void accept(Object o, Object o2) throws android.os.RemoteException {
    AppSetClient client = this.client;
    AppSetGmsClient serviceImpl = (AppSetGmsClient) o;
    TaskCompletionSource task = (TaskCompletionSource) o2;
    AppSetServiceClient service = (AppSetServiceClient) serviceImpl.getService();
    zza args = new zza(null, null);
    // The task finishes when the service calls back through this forwarder, not when accept
    // returns.
    ResultForwarder callback = new ResultForwarder(client, task);
    service.requestAppSetId(args, callback);
  }
}
