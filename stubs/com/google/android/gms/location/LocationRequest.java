// Stand-in for play-services-location 18.0.0's LocationRequest (that version is not served): the
// files here only pass it on, to location.LocationClient and internal.location.zzba.
package com.google.android.gms.location;

public class LocationRequest {
}
