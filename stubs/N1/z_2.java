// Stand-in for play-services-location 18.0.0's internal zzaf, the legacy GeofencingApi object of
// location.LocationServices (that version is not served); nothing calls into it.
package N1;

public final class z_2 implements location.GeofencingApi {
}
