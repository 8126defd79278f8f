// Stand-in for play-services-location 18.0.0's SleepSegmentRequest (that version is not served):
// the constructor that location.SleepSegmentRequestCreator calls.
package com.google.android.gms.location;

import java.util.List;

public class SleepSegmentRequest {
    public SleepSegmentRequest(List<zzbx> entries, int requestedDataType) {
    }
}
