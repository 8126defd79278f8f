/*
 * Declares five Feature constants, each at version 1, and gathers them into allFeatures in
 * declaration order.
 */
package location;

import com.google.android.gms.common.Feature;

public abstract class LocationFeatures {
    public static final Feature ulrPrivate;
    public static final Feature sleepSegmentRequest;
    public static final Feature supportContextFeatureId;
    public static final Feature currentLocation;
    public static final Feature lastActivity;
    public static final Feature[] allFeatures;

    static {
        ulrPrivate = new Feature("name_ulr_private", 1L);
        sleepSegmentRequest = new Feature("name_sleep_segment_request", 1L);
        supportContextFeatureId = new Feature("support_context_feature_id", 1L);
        currentLocation = new Feature("get_current_location", 1L);
        lastActivity = new Feature("get_last_activity_feature_id", 1L);
        // Built after the five assignments above; if it were moved earlier, the array would hold
        // null entries.
        allFeatures = new Feature[]{ulrPrivate, sleepSegmentRequest, supportContextFeatureId, currentLocation, lastActivity};
    }
}
