// Stand-in for play-services-location 18.0.0's ActivityRecognitionResult (that version is not
// served): the fields that location.ActivityRecognitionResultCreator reads, written as it reads them.
package com.google.android.gms.location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

import location.ActivityRecognitionResultCreator;

public class ActivityRecognitionResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ActivityRecognitionResult> CREATOR = new ActivityRecognitionResultCreator();

    private final List<DetectedActivity> activities;
    private final long timeMillis;
    private final long elapsedRealtimeMillis;
    private final int detectorInfoId;
    private final Bundle extras;

    public ActivityRecognitionResult(List<DetectedActivity> activities, long timeMillis, long elapsedRealtimeMillis, int detectorInfoId, Bundle extras) {
        this.activities = activities;
        this.timeMillis = timeMillis;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
        this.detectorInfoId = detectorInfoId;
        this.extras = extras;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeTypedList(dest, 1, activities, false);
        SafeParcelWriter.writeLong(dest, 2, timeMillis);
        SafeParcelWriter.writeLong(dest, 3, elapsedRealtimeMillis);
        SafeParcelWriter.writeInt(dest, 4, detectorInfoId);
        SafeParcelWriter.writeBundle(dest, 5, extras, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
