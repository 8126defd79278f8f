// Stand-in for play-services-location 18.0.0's internal zzz, the legacy FusedLocationProviderApi
// object of location.LocationServices (that version is not served); nothing calls into it.
package com.google.android.gms.internal.location;

public final class FusedLocationApiImpl implements location.FusedLocationApi {
}
