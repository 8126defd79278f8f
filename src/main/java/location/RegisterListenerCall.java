package location;

import N1.g_2;

final class RegisterListenerCall extends ListenerRegistration {
    final LocationClient client;
    final com.google.android.gms.common.api.internal.c_2 listenerKey;

    RegisterListenerCall(LocationClient client, com.google.android.gms.common.api.internal.c_2 listenerKey) {
        super();
        this.client = client;
        this.listenerKey = listenerKey;
    }

    @Override
    public final void accept(Object serviceObject, Object taskObject) {
        g_2 s = (g_2) serviceObject;
        V1.j_2 taskSource = (V1.j_2) taskObject;
        // A registration already deactivated by LocationRemover returns before touching the
        // service or the task.
        if (!this.isActive()) {
            return;
        }

        StatusCallback callback = new StatusCallback(this.client, taskSource);
        // Runtime failures are set on the task source instead of propagating to the caller.
        try {
            com.google.android.gms.common.api.internal.c_2.a_2 listenerKeyAwaited = this.listenerKey.b();
            if (listenerKeyAwaited != null) {
                s.n0(listenerKeyAwaited, callback);
            }
        }catch (RuntimeException e) {
            taskSource.d(e);
        }
    }
}
