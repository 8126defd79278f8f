package location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.ArrayList;

public final class ActivityTransitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from H; each header's field id selects the target.
        int end = x1.a_2.H(parcel);
        ArrayList events = null;
        Bundle bundle = null;
        // Without id 1, events stays null; without id 2, bundle stays null.
        while (parcel.dataPosition() < end) {
            int header = x1.a_2.z(parcel);
            int fieldId = x1.a_2.v(header);
            if (fieldId == 1) {
                events = x1.a_2.t(parcel, header, ActivityTransitionEvent.CREATOR);
            } else if (fieldId != 2) {
                x1.a_2.G(parcel, header);
            } else {
                bundle = x1.a_2.f(parcel, header);
            }
        }
        x1.a_2.u(parcel, end);
        // Constructor order follows field ids: the events list, then the bundle.
        return new ActivityTransitionResult(events, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityTransitionResult[i];
    }
}
