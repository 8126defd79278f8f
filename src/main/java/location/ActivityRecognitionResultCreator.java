/*
 * Rebuilds an ActivityRecognitionResult from a safe-parcel encoded Parcel. Each field header is
 * read in turn, its id routes the payload into a local, and the collected values go to the
 * constructor once the object's end is reached. The parcel's field order does not matter, but a
 * repeated id overwrites the earlier value.
 */
package location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from validateObjectHeader; each header's field id selects the target.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: a null list and bundle, and zero
        // numbers.
        ArrayList activities = null;
        Bundle bundle = null;
        int intValue = 0;
        long firstLong = 0;
        long secondLong = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                activities = SafeParcelReader.createTypedList(parcel, header, DetectedActivity.CREATOR);
            } else if (fieldId == 2) {
                firstLong = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId == 3) {
                secondLong = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId == 4) {
                intValue = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bundle = SafeParcelReader.createBundle(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ActivityRecognitionResult(activities, firstLong, secondLong, intValue, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityRecognitionResult[i];
    }
}
