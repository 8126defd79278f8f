// Stand-in for play-services-location 18.0.0's internal zzz, the legacy FusedLocationProviderApi
// object of location.LocationServices (that version is not served); nothing calls into it.
package N1;

public final class c_2 implements location.FusedLocationApi {
}
