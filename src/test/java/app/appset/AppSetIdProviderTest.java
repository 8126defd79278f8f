/*
 * Robolectric test of AppSetIdProvider's locally stored ID. Repeated calls return the same ID.
 * After the last-use time is pushed back past the expiry window, ExpiryChecker clears the ID, and
 * the next call creates a different one.
 */
package app.appset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSetIdProviderTest {

  /**
   * Pumps the main looper up to 500 times, 10 ms apart, about 5 seconds in all, so the task's
   * completion can run before getResult is read.
   */
  private static String idOf(Task task) throws InterruptedException {
    for (int i = 0; i < 500 && !task.isComplete(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return ((AppSetIdInfo) task.getResult()).getId();
  }

  @Test
  public void localIdIsKeptAndClearedOnceExpired() throws InterruptedException {
    Context context = RuntimeEnvironment.getApplication();
    AppSetIdProvider provider = new AppSetIdProvider(context);
    String id = idOf(provider.getAppSetIdInfo());
    assertNotNull(id);
    assertEquals(id, idOf(provider.getAppSetIdInfo()));

    // last used 391 days ago: past the 390 days the ID is kept unused
    context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE).edit()
        .putLong("app_set_id_last_used_time", System.currentTimeMillis() - 391L * 86400000L).commit();
    // The backdating above uses 391L * 86400000 = 33,782,400,000 ms, a long product that would
    // overflow int. The expiry check then runs directly, and the test expects getExpiryTime to be
    // -1 once the ID is cleared.
    LocalAppSetIdClient local = LocalAppSetIdClient.getInstance(context);
    new ExpiryChecker(local, null).run();
    assertEquals(-1, local.getExpiryTime());
    assertNotEquals(id, idOf(provider.getAppSetIdInfo()));
  }
}
