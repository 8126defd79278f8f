// Stand-in for play-services-location 18.0.0's ActivityTransitionResult (that version is not
// served): the fields that location.ActivityTransitionResultCreator reads, written as it reads them.
package com.google.android.gms.location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

import location.ActivityTransitionResultCreator;

public class ActivityTransitionResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ActivityTransitionResult> CREATOR = new ActivityTransitionResultCreator();

    private final List<ActivityTransitionEvent> events;
    private final Bundle extras;

    public ActivityTransitionResult(List<ActivityTransitionEvent> events, Bundle extras) {
        this.events = events;
        this.extras = extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeTypedList(dest, 1, events, false);
        SafeParcelWriter.writeBundle(dest, 2, extras, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
