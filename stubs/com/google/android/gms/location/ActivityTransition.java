// Stand-in for play-services-location 18.0.0's ActivityTransition (that version is not served):
// the element of ActivityTransitionRequest's list, with its own creator since none is kept in the
// tree; fields 1 and 2 are the activity type and the transition type.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ActivityTransition extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ActivityTransition> CREATOR = new Parcelable.Creator<ActivityTransition>() {
        @Override
        public ActivityTransition createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int[] values = new int[3];
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                int fieldId = SafeParcelReader.getFieldId(header);
                if (fieldId == 1 || fieldId == 2) {
                    values[fieldId] = SafeParcelReader.readInt(parcel, header);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new ActivityTransition(values[1], values[2]);
        }

        @Override
        public ActivityTransition[] newArray(int size) {
            return new ActivityTransition[size];
        }
    };

    private final int activityType;
    private final int transitionType;

    /**
     * Here the values are only written to a parcel; the library class also returns them from
     * getActivityType and getTransitionType.
     */
    public ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, activityType);
        SafeParcelWriter.writeInt(dest, 2, transitionType);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
