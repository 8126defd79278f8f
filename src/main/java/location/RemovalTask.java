/*
 * TaskCallback that passes the task source to its superclass and forwards onRemoved to the held
 * RemovalCallback, which must not be null.
 */
package location;

import com.google.android.gms.tasks.TaskCompletionSource;

final class RemovalTask extends TaskCallback {
    private final RemovalCallback removalCallback;

    public RemovalTask(TaskCompletionSource taskSource, RemovalCallback removalCallback) {
        super(taskSource);
        this.removalCallback = removalCallback;
    }

    @Override
    public final void onRemoved() {
        this.removalCallback.onRemoved();
    }
}
