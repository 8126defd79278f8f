/*
 * Decodes an ActivityTransitionEvent from a safe-parcel Parcel by walking its field headers up to
 * the object's end. The values from ids 1, 2 and 3 go to the constructor in that order, and a
 * repeated id overwrites the earlier value.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ActivityTransitionEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from validateObjectHeader; each header's field id selects the target.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int secondInt = 0;
        long longValue = 0;
        int firstInt = 0;
        // Missing fields stay 0; ids other than 1 to 3 go to skipUnknownField.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                firstInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                secondInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                longValue = SafeParcelReader.readLong(parcel, header);
            }
        }
        // Checks that the read position stopped exactly at end after the loop.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ActivityTransitionEvent(firstInt, secondInt, longValue);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array of length i, as the Parcelable.Creator contract needs for unparceling
        // arrays.
        return new ActivityTransitionEvent[i];
    }
}
