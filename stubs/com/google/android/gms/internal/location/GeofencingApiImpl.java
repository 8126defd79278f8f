// Stand-in for play-services-location 18.0.0's internal zzaf, the legacy GeofencingApi object of
// location.LocationServices (that version is not served); nothing calls into it.
package com.google.android.gms.internal.location;

public final class GeofencingApiImpl implements location.GeofencingApi {
}
