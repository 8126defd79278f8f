/*
 * Unregister call for one location listener. While still active, it asks the service to remove
 * updates for the holder's key and reports the outcome through a StatusCallback on the task
 * source.
 */
package location;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.LocationClientImpl;
import com.google.android.gms.tasks.TaskCompletionSource;

final class RegisterListenerCall extends ListenerRegistration {
    final LocationClient client;
    final ListenerHolder listenerKey;

    RegisterListenerCall(LocationClient client, ListenerHolder listenerKey) {
        super();
        this.client = client;
        this.listenerKey = listenerKey;
    }

    @Override
    public final void accept(Object serviceObject, Object taskObject) {
        LocationClientImpl s = (LocationClientImpl) serviceObject;
        TaskCompletionSource taskSource = (TaskCompletionSource) taskObject;
        // LocationRemover clears this flag before unregistering, so a removal the service already
        // reported is not sent again.
        if (!this.isActive()) {
            return;
        }

        StatusCallback callback = new StatusCallback(this.client, taskSource);
        try {
            ListenerHolder.ListenerKey listenerKeyAwaited = this.listenerKey.getListenerKey();
            if (listenerKeyAwaited != null) {
                s.removeLocationUpdates(listenerKeyAwaited, callback);
            }
        }catch (RuntimeException e) {
            // A runtime failure fails the task; a null key sends nothing and leaves the task as it
            // is.
            taskSource.trySetException(e);
        }
    }
}
