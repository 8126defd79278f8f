/*
 * A single-method interface, so a lambda or method reference can implement it.
 */
package location;

import android.location.Location;

/**
 * Told of each new location; its simple name is the key its registration is kept under.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
