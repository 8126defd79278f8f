// Stand-in for play-services-location 18.0.0's ActivityRecognitionResult (that version is not
// served): the constructor that location.ActivityRecognitionResultCreator calls.
package com.google.android.gms.location;

import android.os.Bundle;

import java.util.List;

public class ActivityRecognitionResult {
    /**
     * Every argument is dropped in this stub; the library class gives them back through
     * getProbableActivities and getTime.
     */
    public ActivityRecognitionResult(List<DetectedActivity> activities, long timeMillis, long elapsedRealtimeMillis, int detectorInfoId, Bundle extras) {
    }
}
