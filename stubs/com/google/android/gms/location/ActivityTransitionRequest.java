// Stand-in for play-services-location 18.0.0's ActivityTransitionRequest (that version is not
// served): the fields that location.ActivityTransitionRequestCreator reads, written as it reads them.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

import location.ActivityTransitionRequestCreator;

public class ActivityTransitionRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ActivityTransitionRequest> CREATOR = new ActivityTransitionRequestCreator();

    private final List<ActivityTransition> transitions;
    private final String tag;
    private final List<ClientIdentity> clients;
    private final String attributionTag;

    public ActivityTransitionRequest(List<ActivityTransition> transitions, String tag, List<ClientIdentity> clients, String attributionTag) {
        this.transitions = transitions;
        this.tag = tag;
        this.clients = clients;
        this.attributionTag = attributionTag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeTypedList(dest, 1, transitions, false);
        SafeParcelWriter.writeString(dest, 2, tag, false);
        SafeParcelWriter.writeTypedList(dest, 3, clients, false);
        SafeParcelWriter.writeString(dest, 4, attributionTag, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
