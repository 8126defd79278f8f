// Stand-in for play-services-location 18.0.0's ActivityTransitionRequest (that version is not
// served): the constructor that location.ActivityTransitionRequestCreator calls.
package com.google.android.gms.location;

import com.google.android.gms.common.internal.ClientIdentity;

import java.util.List;

public class ActivityTransitionRequest {
    public ActivityTransitionRequest(List<ActivityTransition> transitions, String tag, List<ClientIdentity> clients, String attributionTag) {
    }
}
