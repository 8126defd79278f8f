/*
 * Removal callback that tears down one listener registration: it deactivates the registration,
 * unregisters the listener through the client, then runs the optional follow-up callback.
 */
package location;

final class LocationRemover implements RemovalCallback {
    private final LocationClient client;
    private final ListenerRegistration callback;
    private final LocationListener listener;
    private final RemovalCallback onComplete;

    LocationRemover(LocationClient client, ListenerRegistration callback, LocationListener listener, RemovalCallback onComplete) {
        this.client = client;
        this.callback = callback;
        this.listener = listener;
        this.onComplete = onComplete;
    }

    @Override
    public final void onRemoved() {
        LocationClient client = this.client;
        ListenerRegistration registration = this.callback;
        LocationListener locationListener = this.listener;
        RemovalCallback removalCallback = this.onComplete;
        // Deactivating first makes RegisterListenerCall.accept return early when unregistering
        // invokes it, so no second removal goes to the service.
        registration.setActive(false);
        client.removeLocationUpdates(locationListener);
        if (removalCallback != null) {
            removalCallback.onRemoved();
        }
    }
}
