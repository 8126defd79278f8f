/*
 * Connects a location service reply to a Tasks API completion source. The final onResult keeps
 * subclasses from bypassing it.
 */
package location;

import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.location.FusedLocationProviderCallback;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Service callback that completes the task from the status the service sends.
 */
abstract class TaskCallback extends FusedLocationProviderCallback {
    private final TaskCompletionSource taskSource;

    TaskCallback(TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void onResult(zzaa response) {
        // The status decides the outcome: success completes the task with a result, and a failure
        // sets an ApiException built from the status.
        TaskUtil.setResultOrApiException(response.getStatus(), taskSource);
    }
}
