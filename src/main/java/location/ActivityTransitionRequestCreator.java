package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;

import java.util.ArrayList;

public final class ActivityTransitionRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from H; each header's field id selects the target.
        int end = x1.a_2.H(parcel);
        String firstString = null;
        ArrayList transitions = null;
        ArrayList clientIdentities = null;
        String secondString = null;
        // Any field missing from the parcel leaves its list or string null.
        while (parcel.dataPosition() < end) {
            int header = x1.a_2.z(parcel);
            int fieldId = x1.a_2.v(header);
            if (fieldId == 1) {
                transitions = x1.a_2.t(parcel, header, ActivityTransition.CREATOR);
            } else if (fieldId == 2) {
                firstString = x1.a_2.p(parcel, header);
            } else if (fieldId == 3) {
                clientIdentities = x1.a_2.t(parcel, header, ClientIdentity.CREATOR);
            } else if (fieldId != 4) {
                x1.a_2.G(parcel, header);
            } else {
                secondString = x1.a_2.p(parcel, header);
            }
        }
        x1.a_2.u(parcel, end);
        // The transitions list (id 1) comes first, even though firstString is declared first;
        // order is ids 1, 2, 3, 4.
        return new ActivityTransitionRequest(transitions, firstString, clientIdentities, secondString);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityTransitionRequest[i];
    }
}
