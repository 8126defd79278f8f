/*
 * Completes an unregister task from the service's reply: success yields TRUE and anything else an
 * exception. onRemoved does nothing.
 */
package location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.internal.location.FusedLocationProviderCallback;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.tasks.TaskCompletionSource;

final class StatusCallback extends FusedLocationProviderCallback {
    final TaskCompletionSource taskSource;

    StatusCallback(LocationClient client, TaskCompletionSource taskSource) {
        super();
        this.taskSource = taskSource;
    }

    @Override
    public final void onRemoved() {}

    @Override
    public final void onResult(zzaa response) {
        Status status = response.getStatus();
        // A reply without a status fails the task with a locally built Status carrying code 8 and
        // a message.
        if (status == null) {
            this.taskSource.trySetException(new ApiException(new Status(8, "Got null status from location service")));
            return;
        }

        // Status code 0 completes the task with TRUE; any other status goes to ApiExceptionUtil.fromStatus and the
        // result fails the task.
        if (status.getStatusCode() == 0) {
            this.taskSource.setResult(Boolean.TRUE);
            return;
        }

        // trySetException leaves an already completed task unchanged.
        this.taskSource.trySetException(ApiExceptionUtil.fromStatus(status));
    }
}
