package location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from H; each header's field id selects the target.
        int end = x1.a_2.H(parcel);
        ArrayList activities = null;
        Bundle bundle = null;
        int intValue = 0;
        long firstLong = 0;
        long secondLong = 0;
        // Missing fields keep their defaults: null for the activities list and bundle, 0 for the
        // numbers.
        while (parcel.dataPosition() < end) {
            int header = x1.a_2.z(parcel);
            int fieldId = x1.a_2.v(header);
            if (fieldId == 1) {
                activities = x1.a_2.t(parcel, header, DetectedActivity.CREATOR);
            } else if (fieldId == 2) {
                firstLong = x1.a_2.C(parcel, header);
            } else if (fieldId == 3) {
                secondLong = x1.a_2.C(parcel, header);
            } else if (fieldId == 4) {
                intValue = x1.a_2.B(parcel, header);
            } else if (fieldId != 5) {
                x1.a_2.G(parcel, header);
            } else {
                bundle = x1.a_2.f(parcel, header);
            }
        }
        x1.a_2.u(parcel, end);
        // Constructor order is list for id 1, longs for ids 2 and 3, int for id 4, bundle for id
        // 5.
        return new ActivityRecognitionResult(activities, firstLong, secondLong, intValue, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityRecognitionResult[i];
    }
}
