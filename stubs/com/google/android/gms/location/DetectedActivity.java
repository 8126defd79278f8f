// Stand-in for play-services-location 18.0.0's DetectedActivity (that version is not served):
// the fields that location.DetectedActivityCreator reads, written as it reads them.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import location.DetectedActivityCreator;

public class DetectedActivity extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DetectedActivity> CREATOR = new DetectedActivityCreator();

    private final int type;
    private final int confidence;

    /**
     * Only written to a parcel in this stub; the library class also returns these values from
     * getType and getConfidence.
     */
    public DetectedActivity(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, type);
        SafeParcelWriter.writeInt(dest, 2, confidence);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
