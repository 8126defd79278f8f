/*
 * Decodes a zzbx from a safe-parcel Parcel, reading four ints from field ids 1 to 4 and passing
 * them to the constructor in id order.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzbx;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SleepSegmentInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from validateObjectHeader; each header's field id selects one of four ints.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These are declared in reverse order, but each is tied to its id below; a missing field
        // stays 0 and a repeated one keeps the last value.
        int fourthInt = 0;
        int thirdInt = 0;
        int secondInt = 0;
        int firstInt = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                firstInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                secondInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                thirdInt = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                fourthInt = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzbx(firstInt, secondInt, thirdInt, fourthInt);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array of length i for unparceling arrays of zzbx.
        return new zzbx[i];
    }
}
