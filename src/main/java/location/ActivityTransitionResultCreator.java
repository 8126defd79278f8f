/*
 * Decodes an ActivityTransitionResult from a safe-parcel Parcel, collecting
 * ActivityTransitionEvent entries from field 1 and a Bundle from field 2 until the object's end,
 * then constructing the result from both.
 */
package location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ActivityTransitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from validateObjectHeader; each header's field id selects the target.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Either value stays null if its field is absent.
        ArrayList events = null;
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                events = SafeParcelReader.createTypedList(parcel, header, ActivityTransitionEvent.CREATOR);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bundle = SafeParcelReader.createBundle(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ActivityTransitionResult(events, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityTransitionResult[i];
    }
}
