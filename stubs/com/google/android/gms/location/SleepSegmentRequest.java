// Stand-in for play-services-location 18.0.0's SleepSegmentRequest (that version is not served):
// the fields that location.SleepSegmentRequestCreator reads, written as it reads them.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

import location.SleepSegmentRequestCreator;

public class SleepSegmentRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SleepSegmentRequest> CREATOR = new SleepSegmentRequestCreator();

    private final List<zzbx> entries;
    private final int requestedDataType;

    public SleepSegmentRequest(List<zzbx> entries, int requestedDataType) {
        this.entries = entries;
        this.requestedDataType = requestedDataType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeTypedList(dest, 1, entries, false);
        SafeParcelWriter.writeInt(dest, 2, requestedDataType);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
