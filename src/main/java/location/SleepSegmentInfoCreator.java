package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzbx;

public final class SleepSegmentInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from H; each header's field id selects one of four ints.
        int end = x1.a_2.H(parcel);
        int fourthInt = 0;
        int thirdInt = 0;
        int secondInt = 0;
        int firstInt = 0;
        // Fields may arrive in any order; an id missing from the parcel leaves its int at 0.
        while (parcel.dataPosition() < end) {
            int header = x1.a_2.z(parcel);
            int fieldId = x1.a_2.v(header);
            if (fieldId == 1) {
                firstInt = x1.a_2.B(parcel, header);
            } else if (fieldId == 2) {
                secondInt = x1.a_2.B(parcel, header);
            } else if (fieldId == 3) {
                thirdInt = x1.a_2.B(parcel, header);
            } else if (fieldId != 4) {
                x1.a_2.G(parcel, header);
            } else {
                fourthInt = x1.a_2.B(parcel, header);
            }
        }
        x1.a_2.u(parcel, end);
        // Arguments follow field ids 1 to 4 in order, not the declaration order of the locals.
        return new zzbx(firstInt, secondInt, thirdInt, fourthInt);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzbx[i];
    }
}
