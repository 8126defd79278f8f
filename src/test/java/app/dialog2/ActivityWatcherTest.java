/*
 * Robolectric test of ActivityWatcher with DialogController. A dialog shown on one activity
 * follows it through a recreate without reporting any error. A real pause, stop and destroy
 * afterwards reports exactly one error, with code 3.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityWatcherTest {

    @Test
    public void movesTheDialogOnRecreateAndReportsARealDestroy() {
        ActivityController<Activity> activityController = Robolectric.buildActivity(Activity.class).setup();
        Activity first = activityController.get();
        Application app = first.getApplication();
        Dialog dialog = new Dialog(first);
        List<ErrorInfo> errors = new ArrayList<>();
        // errors::add acts as the error callback, so the list records every ErrorInfo the
        // controller reports.
        DialogController controller = new DialogController(app, dialog, null, errors::add);
        ActivityWatcher watcher = new ActivityWatcher(controller, first);
        // The test wires the watcher by hand: it receives the application's lifecycle callbacks
        // and is stored in the controller's watcher reference.
        app.registerActivityLifecycleCallbacks(watcher);
        DialogController.getWatcherRef(controller).set(watcher);
        controller.visible = true;
        dialog.show();

        // recreate destroys the first activity and creates a second one. The assertions below show
        // the watcher treated that destroy as a recreate and not as a real one.
        activityController.recreate();
        Activity second = activityController.get();
        assertNotSame(first, second);
        assertSame(second, dialog.getOwnerActivity());
        assertTrue(dialog.isShowing());
        assertTrue(errors.isEmpty());

        activityController.pause().stop().destroy();
        assertEquals(1, errors.size());
        assertEquals(3, errors.get(0).code);
    }
}
