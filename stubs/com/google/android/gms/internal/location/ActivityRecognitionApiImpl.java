// Stand-in for play-services-location 18.0.0's internal zzbi, the third legacy API object of
// location.LocationServices (that version is not served); nothing calls into it.
package com.google.android.gms.internal.location;

public final class ActivityRecognitionApiImpl implements location.ActivityRecognitionApi {
}
