/*
 * Checks the location package's Parcelable creators against Play services location types, and
 * checks that LocationClient fails cleanly when Play services are absent. Types the library can
 * write itself are round-tripped: the library writes the bytes, the creator reads them back, and
 * the rewritten bytes must match. The other creators are given hand-built SafeParcel headers and
 * are only checked for returning the expected class. The last test pumps the main looper until the
 * getLastLocation task completes, then checks its exception.
 */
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
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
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
import java.util.function.Consumer;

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
        // The library's own writer produces the reference bytes, which marshall() captures before
        // the creator reads anything.
        value.writeToParcel(parcel, 0);
        byte[] written = parcel.marshall();
        // Rewinds to the start; without this the creator would begin reading at the end of the
        // data.
        parcel.setDataPosition(0);
        Parcel again = Parcel.obtain();
        ((Parcelable) creator.createFromParcel(parcel)).writeToParcel(again, 0);
        assertArrayEquals(written, again.marshall());
    }

    /** Reads fields written in an object header, as the library does; a field read as another type or past the end throws. */
    private static Object read(Parcelable.Creator creator, Consumer<Parcel> fields) {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the start position that finishObjectHeader needs to fill in
        // the object's size, so the reader knows where the object ends.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        fields.accept(parcel);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // Rewinds so the creator reads the header from its start.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void eachCreatorReadsBackWhatWasWritten() {
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        // These values are written on their own and also reused as list elements in later parcels,
        // so the nested reads see known data.
        DetectedActivity walking = new DetectedActivity(7, 80);
        ActivityTransitionEvent event = new ActivityTransitionEvent(3, 1, 123456789L);
        zzbx entry = new zzbx(1, 2, 3, 4);
        assertRoundTrip(walking, new DetectedActivityCreator());
        // Field ids 1 to 5 hold a typed list, two longs, an int and a Bundle, so the creator must
        // read each id as exactly that type.
        assertTrue(read(new ActivityRecognitionResultCreator(), p -> {
            SafeParcelWriter.writeTypedList(p, 1, Arrays.asList(walking, new DetectedActivity(2, 10)), false);
            SafeParcelWriter.writeLong(p, 2, 111L);
            SafeParcelWriter.writeLong(p, 3, 222L);
            SafeParcelWriter.writeInt(p, 4, 5);
            SafeParcelWriter.writeBundle(p, 5, extras, false);
        }) instanceof ActivityRecognitionResult);
        assertRoundTrip(event, new ActivityTransitionEventCreator());
        // Ids 1 and 3 are typed lists and ids 2 and 4 are strings, so the list and string reads
        // must not be swapped.
        assertTrue(read(new ActivityTransitionRequestCreator(), p -> {
            SafeParcelWriter.writeTypedList(p, 1, Arrays.asList(new ActivityTransition(7, 0)), false);
            SafeParcelWriter.writeString(p, 2, "tag", false);
            SafeParcelWriter.writeTypedList(p, 3, Arrays.asList(new ClientIdentity(42, "pkg")), false);
            SafeParcelWriter.writeString(p, 4, "attribution", false);
        }) instanceof ActivityTransitionRequest);
        assertTrue(read(new ActivityTransitionResultCreator(), p -> {
            SafeParcelWriter.writeTypedList(p, 1, Arrays.asList(event), false);
            SafeParcelWriter.writeBundle(p, 2, extras, false);
        }) instanceof ActivityTransitionResult);
        // Two longs followed by three ints; reading an int id as a long, or a long id as an int,
        // throws.
        assertTrue(read(new SleepSegmentEventCreator(), p -> {
            SafeParcelWriter.writeLong(p, 1, 1000L);
            SafeParcelWriter.writeLong(p, 2, 2000L);
            SafeParcelWriter.writeInt(p, 3, 1);
            SafeParcelWriter.writeInt(p, 4, 2);
            SafeParcelWriter.writeInt(p, 5, 3);
        }) instanceof SleepSegmentEvent);
        assertRoundTrip(entry, new SleepSegmentInfoCreator());
        // A typed list of two entries followed by an int under id 2.
        assertTrue(read(new SleepSegmentRequestCreator(), p -> {
            SafeParcelWriter.writeTypedList(p, 1, Arrays.asList(entry, new zzbx(5, 6, 7, 8)), false);
            SafeParcelWriter.writeInt(p, 2, 2);
        }) instanceof SleepSegmentRequest);
    }

    @Test
    public void lastLocationFailsWithoutPlayServices() throws InterruptedException {
        Task task = new LocationClient(RuntimeEnvironment.getApplication()).getLastLocation();
        // The loop is capped at 500 passes of about 10 ms, roughly 5 seconds, so a task that never
        // completes ends the loop instead of hanging. Each pass runs queued main-looper work, and
        // the sleep gives other threads time to post more.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // instanceof is false for null, so a task that completed without an exception, or never
        // completed, fails here too.
        assertTrue(task.getException() instanceof ApiException);
    }
}
