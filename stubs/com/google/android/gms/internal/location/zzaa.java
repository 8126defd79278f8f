// Stand-in for play-services-location 18.0.0's internal zzaa, the result that the location service
// sends to a callback (that version is not served): its Status.
package com.google.android.gms.internal.location;

import com.google.android.gms.common.api.Status;

public final class zzaa {
    private final Status status;

    public zzaa(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
