package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityTransitionEvent;

public final class ActivityTransitionEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from H; each header's field id selects the target.
        int end = x1.a_2.H(parcel);
        int secondInt = 0;
        long longValue = 0;
        int firstInt = 0;
        // Missing fields stay 0; ids other than 1 to 3 go to G.
        while (parcel.dataPosition() < end) {
            int header = x1.a_2.z(parcel);
            int fieldId = x1.a_2.v(header);
            if (fieldId == 1) {
                firstInt = x1.a_2.B(parcel, header);
            } else if (fieldId == 2) {
                secondInt = x1.a_2.B(parcel, header);
            } else if (fieldId != 3) {
                x1.a_2.G(parcel, header);
            } else {
                longValue = x1.a_2.C(parcel, header);
            }
        }
        x1.a_2.u(parcel, end);
        // Constructor order follows field ids: int 1, int 2, then the long from id 3.
        return new ActivityTransitionEvent(firstInt, secondInt, longValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityTransitionEvent[i];
    }
}
