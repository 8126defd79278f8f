package location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;

import java.util.ArrayList;

public final class SleepSegmentRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop bound comes from H; each header's field id picks the target.
        int end = x1.a_2.H(parcel);
        ArrayList entries = null;
        int intValue = 0;
        // Without id 1, entries stays null; without id 2, intValue stays 0.
        while (parcel.dataPosition() < end) {
            int header = x1.a_2.z(parcel);
            int fieldId = x1.a_2.v(header);
            if (fieldId == 1) {
                entries = x1.a_2.t(parcel, header, zzbx.CREATOR);
            } else if (fieldId == 2) {
                intValue = x1.a_2.B(parcel, header);
            } else {
                x1.a_2.G(parcel, header);
            }
        }
        x1.a_2.u(parcel, end);
        // Constructor order is the entries list for id 1, then the int for id 2.
        return new SleepSegmentRequest(entries, intValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SleepSegmentRequest[i];
    }
}
