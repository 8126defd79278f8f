/*
 * Decodes a SleepSegmentRequest from a safe-parcel Parcel: a list of zzbx entries from id 1 and an
 * int from id 2.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class SleepSegmentRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from validateObjectHeader; each header's field id picks the target.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A missing list stays null and a missing int stays 0.
        ArrayList entries = null;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                entries = SafeParcelReader.createTypedList(parcel, header, zzbx.CREATOR);
            } else if (fieldId == 2) {
                intValue = SafeParcelReader.readInt(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Confirms that reading stopped exactly at the object's end before constructing.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SleepSegmentRequest(entries, intValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SleepSegmentRequest[i];
    }
}
