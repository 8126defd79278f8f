/*
 * Adds an on/off flag to a remote call. New registrations start active, and the final accessors
 * keep subclasses from changing how the flag is read or written.
 */
package location;

import com.google.android.gms.common.api.internal.RemoteCall;

/**
 * A call on the location service that runs only while its registration is active.
 */
abstract class ListenerRegistration implements RemoteCall {
    private boolean active = true;

    final boolean isActive() {
        return active;
    }

    final void setActive(boolean active) {
        this.active = active;
    }
}
