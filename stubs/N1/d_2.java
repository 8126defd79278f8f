// Stand-in for play-services-location 18.0.0's internal zzah, the callback that the location
// service answers (that version is not served): t5 gets the service's result, r is told when the
// registration has been removed.
package N1;

import com.google.android.gms.internal.location.zzaa;

public abstract class d_2 {
    public abstract void t5(zzaa result);

    public abstract void r();
}
