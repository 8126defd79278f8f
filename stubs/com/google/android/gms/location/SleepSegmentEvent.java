// Stand-in for play-services-location 18.0.0's SleepSegmentEvent (that version is not served):
// the constructor that location.SleepSegmentEventCreator calls.
package com.google.android.gms.location;

public class SleepSegmentEvent {
    /**
     * Every value is dropped in this stub; the library class gives them back through getters such
     * as getStartTimeMillis.
     */
    public SleepSegmentEvent(long startTimeMillis, long endTimeMillis, int status, int missingDataDuration, int confidence) {
    }
}
