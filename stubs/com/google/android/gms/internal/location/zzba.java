// Stand-in for play-services-location 18.0.0's internal zzba, the request that the location
// service is given (that version is not served): the LocationRequest with the caller's tag and the
// context attribution tag.
package com.google.android.gms.internal.location;

import com.google.android.gms.location.LocationRequest;

public final class zzba {
    private final String tag;
    private final LocationRequest request;
    private String attributionTag;

    private zzba(String tag, LocationRequest request) {
        this.tag = tag;
        this.request = request;
    }

    public static zzba create(String tag, LocationRequest request) {
        return new zzba(tag, request);
    }

    public void setContextAttributionTag(String attributionTag) {
        this.attributionTag = attributionTag;
    }
}
