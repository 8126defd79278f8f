// Stand-in for play-services-location 18.0.0's internal zzah, the callback that the location
// service answers (that version is not served): onResult gets the service's result, onRemoved is
// told when the registration has been removed.
package com.google.android.gms.internal.location;

public abstract class FusedLocationProviderCallback {
    public abstract void onResult(zzaa result);

    public abstract void onRemoved();
}
