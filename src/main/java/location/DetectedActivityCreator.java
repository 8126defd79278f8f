package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.DetectedActivity;

public final class DetectedActivityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from H; each header's field id selects one of two ints.
        int end = x1.a_2.H(parcel);
        int firstInt = 0;
        int secondInt = 0;
        // An id missing from the parcel leaves its int at 0; other ids go to G.
        while (parcel.dataPosition() < end) {
            int header = x1.a_2.z(parcel);
            int fieldId = x1.a_2.v(header);
            if (fieldId == 1) {
                firstInt = x1.a_2.B(parcel, header);
            } else if (fieldId != 2) {
                x1.a_2.G(parcel, header);
            } else {
                secondInt = x1.a_2.B(parcel, header);
            }
        }
        x1.a_2.u(parcel, end);
        // Arguments follow field ids 1 and 2 in that order.
        return new DetectedActivity(firstInt, secondInt);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DetectedActivity[i];
    }
}
