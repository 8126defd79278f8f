// Stand-in for play-services-location 18.0.0's zzbx (that version is not served), the element of
// SleepSegmentRequest's list: the four ints that location.SleepSegmentInfoCreator reads, written
// as it reads them.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import location.SleepSegmentInfoCreator;

public class zzbx extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzbx> CREATOR = new SleepSegmentInfoCreator();

    private final int first;
    private final int second;
    private final int third;
    private final int fourth;

    public zzbx(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, first);
        SafeParcelWriter.writeInt(dest, 2, second);
        SafeParcelWriter.writeInt(dest, 3, third);
        SafeParcelWriter.writeInt(dest, 4, fourth);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
