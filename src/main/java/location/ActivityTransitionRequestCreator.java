/*
 * Decodes an ActivityTransitionRequest from a safe-parcel Parcel: ActivityTransition entries from
 * id 1, a string from id 2, ClientIdentity entries from id 3 and a second string from id 4. Each
 * header is read and dispatched on its id, and its payload is consumed before the next one, until
 * the object's end.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ActivityTransitionRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from validateObjectHeader; each header's field id selects the target.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Any of the four fields missing from the parcel stays null in the result.
        String firstString = null;
        ArrayList transitions = null;
        ArrayList clientIdentities = null;
        String secondString = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                transitions = SafeParcelReader.createTypedList(parcel, header, ActivityTransition.CREATOR);
            } else if (fieldId == 2) {
                firstString = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 3) {
                clientIdentities = SafeParcelReader.createTypedList(parcel, header, ClientIdentity.CREATOR);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                secondString = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes list 1, string 2, list 3 and string 4, matching the field ids.
        return new ActivityTransitionRequest(transitions, firstString, clientIdentities, secondString);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityTransitionRequest[i];
    }
}
