package location;

/**
 * Type of one of the legacy API objects that LocationServices holds.
 */
public interface GeofencingApi {
}
