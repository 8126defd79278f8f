/*
 * Static entry point holding the Api object that LocationClient connects through, built from a
 * ClientBuilder and a fresh ClientKey. It also holds one instance each of the geofencing, fused
 * location and activity recognition implementations.
 */
package location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.location.ActivityRecognitionApiImpl;
import com.google.android.gms.internal.location.FusedLocationApiImpl;
import com.google.android.gms.internal.location.GeofencingApiImpl;

public abstract class LocationServices {
    private static final Api.ClientKey clientKey = new Api.ClientKey();
    private static final Api.AbstractClientBuilder clientBuilder = new ClientBuilder();
    public static final Api API;
    public static final GeofencingApi geofencingApi;
    public static final FusedLocationApi fusedLocationApi;
    public static final ActivityRecognitionApi activityRecognitionApi;

    static {
        // clientKey and clientBuilder are initialized earlier in textual order, so both are
        // non-null here.
        API = new Api("LocationServices.API", clientBuilder, clientKey);
        geofencingApi = new GeofencingApiImpl();
        fusedLocationApi = new FusedLocationApiImpl();
        activityRecognitionApi = new ActivityRecognitionApiImpl();
    }
}
