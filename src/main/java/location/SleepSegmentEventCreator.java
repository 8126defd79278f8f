package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.SleepSegmentEvent;

public final class SleepSegmentEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from H before any field is read; each pass reads one header and
        // dispatches on its field id.
        int end = x1.a_2.H(parcel);
        long firstLong = 0;
        long secondLong = 0;
        int firstInt = 0;
        int secondInt = 0;
        int thirdInt = 0;
        // Fields may arrive in any order; an id missing from the parcel leaves its value at 0.
        while (parcel.dataPosition() < end) {
            int header = x1.a_2.z(parcel);
            int fieldId = x1.a_2.v(header);
            if (fieldId == 1) {
                firstLong = x1.a_2.C(parcel, header);
            } else if (fieldId == 2) {
                secondLong = x1.a_2.C(parcel, header);
            } else if (fieldId == 3) {
                firstInt = x1.a_2.B(parcel, header);
            } else if (fieldId == 4) {
                secondInt = x1.a_2.B(parcel, header);
            } else if (fieldId != 5) {
                x1.a_2.G(parcel, header);
            } else {
                thirdInt = x1.a_2.B(parcel, header);
            }
        }
        x1.a_2.u(parcel, end);
        // Constructor order is the longs for ids 1 and 2, then the ints for ids 3, 4 and 5.
        return new SleepSegmentEvent(firstLong, secondLong, firstInt, secondInt, thirdInt);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SleepSegmentEvent[i];
    }
}
