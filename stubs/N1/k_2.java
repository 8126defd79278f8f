// Stand-in for play-services-location 18.0.0's internal zzbi, the third legacy API object of
// location.LocationServices (that version is not served); nothing calls into it.
package N1;

public final class k_2 implements location.ActivityRecognitionApi {
}
