package location;

public abstract class LocationServices {
    /**
     * Both are initialized before the static block, in textual order, so API never receives null
     * for them.
     */
    private static final t1.a_2.g_2 clientKey = new t1.a_2.g_2();
    private static final t1.a_2.a_3 clientBuilder = new ClientBuilder();
    public static final t1.a_2 API;
    public static final GeofencingApi geofencingApi;
    public static final FusedLocationApi fusedLocationApi;
    public static final ActivityRecognitionApi activityRecognitionApi;

    static {
        API = new t1.a_2("LocationServices.API", clientBuilder, clientKey);
        geofencingApi = new N1.z_2();
        fusedLocationApi = new N1.c_2();
        activityRecognitionApi = new N1.k_2();
    }
}
