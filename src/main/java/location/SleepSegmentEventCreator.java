/*
 * Decodes a SleepSegmentEvent from a safe-parcel Parcel: two longs from ids 1 and 2 and three ints
 * from ids 3, 4 and 5. They are passed to the constructor in id order once the object's end is
 * reached.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.SleepSegmentEvent;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SleepSegmentEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from validateObjectHeader before any field is read; each pass reads one header and
        // dispatches on its field id.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Any field missing from the parcel stays 0; a repeated id keeps the last value read.
        long firstLong = 0;
        long secondLong = 0;
        int firstInt = 0;
        int secondInt = 0;
        int thirdInt = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                firstLong = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId == 2) {
                secondLong = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId == 3) {
                firstInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 4) {
                secondInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                thirdInt = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that the read position stopped exactly at end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SleepSegmentEvent(firstLong, secondLong, firstInt, secondInt, thirdInt);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SleepSegmentEvent[i];
    }
}
