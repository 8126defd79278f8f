// Stand-in for play-services-location 18.0.0's ActivityTransitionEvent (that version is not
// served): the fields that location.ActivityTransitionEventCreator reads, written as it reads them.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import location.ActivityTransitionEventCreator;

public class ActivityTransitionEvent extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ActivityTransitionEvent> CREATOR = new ActivityTransitionEventCreator();

    private final int activityType;
    private final int transitionType;
    private final long elapsedRealtimeNanos;

    /**
     * Here the values are only written to a parcel; the library class also returns them from
     * getActivityType and getTransitionType.
     */
    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealtimeNanos) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, activityType);
        SafeParcelWriter.writeInt(dest, 2, transitionType);
        SafeParcelWriter.writeLong(dest, 3, elapsedRealtimeNanos);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
