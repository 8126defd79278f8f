// Stand-in for play-services-location 18.0.0's ActivityTransitionResult (that version is not
// served): the constructor that location.ActivityTransitionResultCreator calls.
package com.google.android.gms.location;

import android.os.Bundle;

import java.util.List;

public class ActivityTransitionResult {
    /**
     * The events are dropped in this stub; the library class returns them from
     * getTransitionEvents.
     */
    public ActivityTransitionResult(List<ActivityTransitionEvent> events, Bundle extras) {
    }
}
