// Stand-in for play-services-location 18.0.0's SleepSegmentEvent (that version is not served):
// the fields that location.SleepSegmentEventCreator reads, written as it reads them.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import location.SleepSegmentEventCreator;

public class SleepSegmentEvent extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SleepSegmentEvent> CREATOR = new SleepSegmentEventCreator();

    private final long startTimeMillis;
    private final long endTimeMillis;
    private final int status;
    private final int missingDataDuration;
    private final int confidence;

    public SleepSegmentEvent(long startTimeMillis, long endTimeMillis, int status, int missingDataDuration, int confidence) {
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.status = status;
        this.missingDataDuration = missingDataDuration;
        this.confidence = confidence;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeLong(dest, 1, startTimeMillis);
        SafeParcelWriter.writeLong(dest, 2, endTimeMillis);
        SafeParcelWriter.writeInt(dest, 3, status);
        SafeParcelWriter.writeInt(dest, 4, missingDataDuration);
        SafeParcelWriter.writeInt(dest, 5, confidence);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
