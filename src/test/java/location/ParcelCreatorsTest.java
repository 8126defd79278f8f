package location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.SleepSegmentEvent;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParcelCreatorsTest {

    /** The object read back by the creator writes the same bytes as the one written. */
    private static void assertRoundTrip(Parcelable value, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] written = parcel.marshall();
        parcel.setDataPosition(0);
        Parcel again = Parcel.obtain();
        ((Parcelable) creator.createFromParcel(parcel)).writeToParcel(again, 0);
        assertArrayEquals(written, again.marshall());
    }

    @Test
    public void eachCreatorReadsBackWhatWasWritten() {
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        DetectedActivity walking = new DetectedActivity(7, 80);
        ActivityTransitionEvent event = new ActivityTransitionEvent(3, 1, 123456789L);
        zzbx entry = new zzbx(1, 2, 3, 4);
        assertRoundTrip(walking, new DetectedActivityCreator());
        assertRoundTrip(new ActivityRecognitionResult(Arrays.asList(walking, new DetectedActivity(2, 10)), 111L, 222L, 5, extras), new ActivityRecognitionResultCreator());
        assertRoundTrip(event, new ActivityTransitionEventCreator());
        assertRoundTrip(new ActivityTransitionRequest(Arrays.asList(new ActivityTransition(7, 0)), "tag", Arrays.asList(new ClientIdentity(42, "pkg")), "attribution"), new ActivityTransitionRequestCreator());
        assertRoundTrip(new ActivityTransitionResult(Arrays.asList(event), extras), new ActivityTransitionResultCreator());
        assertRoundTrip(new SleepSegmentEvent(1000L, 2000L, 1, 2, 3), new SleepSegmentEventCreator());
        assertRoundTrip(entry, new SleepSegmentInfoCreator());
        assertRoundTrip(new SleepSegmentRequest(Arrays.asList(entry, new zzbx(5, 6, 7, 8)), 2), new SleepSegmentRequestCreator());
    }

    @Test
    public void lastLocationFailsWithoutPlayServices() throws InterruptedException {
        Task task = new LocationClient(RuntimeEnvironment.getApplication()).getLastLocation();
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(task.getException() instanceof ApiException);
    }
}
