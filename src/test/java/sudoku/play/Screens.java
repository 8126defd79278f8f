/*
 * Test helpers that work the app through Robolectric on the test thread. start builds MainActivity
 * and runs the main looper, and until keeps running it until a condition holds or ten seconds
 * pass. list, row and dialog call until before they return a view, so a caller gets something that
 * is already there. popup searches every window for a popup menu row and clicks it. puzzle writes
 * a puzzle row straight through the content provider, so tests can set up data without going
 * through the screens.
 */
package sudoku.play;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.sql.SqlContentProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Drives the list screens the way a user does: through MainActivity, its menus and dialogs. */
public final class Screens {
    private Screens() {}

    public static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when it returns; the idle after it runs work those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Moves the main looper's clock on by 10 ms and runs the tasks due by then; tasks posted
        // for later stay queued until another idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper until the condition holds; loaders and tasks work on other threads. */
    public static void until(BooleanSupplier done) {
        // The limit uses real time, not looper time, because loaders run on other threads. Each
        // round idles 10 ms of looper time and then sleeps 5 ms of real time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            // The condition is checked only after an idle, so even a condition that is already
            // true costs one idle.
            if (done.getAsBoolean()) return;
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Reached only when the condition never held within the ten seconds; fail throws an
        // AssertionError, which ends the test.
        fail("timed out");
    }

    static ListView list(MainActivity activity, int id) {
        // Waits for the adapter as well as the view, since the view can be found before its
        // adapter is set. An id that is not a ListView throws ClassCastException here.
        until(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getAdapter() != null);
        return activity.findViewById(id);
    }

    /** The attached row view of the given row id. */
    static android.view.View row(ListView list, long id) {
        // The position is looked up again on every check, because rows move when the list reloads.
        until(() -> position(list, id) >= 0 && list.getChildAt(position(list, id)) != null);
        return list.getChildAt(position(list, id));
    }

    static int position(ListView list, long id) {
        // Linear scan of the adapter's ids, giving -1 when the id is absent, as after a delete.
        // For example, with ids [7, 9] an id of 9 gives 1.
        for (int i = 0; i < list.getCount(); i++) if (list.getItemIdAtPosition(i) == id) return i;
        return -1;
    }

    static DialogFragment dialog(MainActivity activity, String tag) {
        // Dialog fragments are added after the click that asks for them, so this waits for the
        // tag. A fragment under that tag that is not a DialogFragment makes the cast throw.
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void ok(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posts, such as dismissing the dialog and calling its
        // listener, before the test checks anything.
        idle();
    }

    /**
     * Fills the dialog's text field and then confirms it with ok.
     */
    static void type(DialogFragment dialog, String text) {
        ((EditText) dialog.getDialog().findViewById(app.dialog.ViewIds.inputEdit)).setText(text);
        ok(dialog);
    }

    /** Taps the item with the given id in the popup menu that shows in its own window. */
    static void popup(MainActivity activity, int item) {
        // A popup menu shows in a window of its own, outside the activity's views, so every root
        // view the window manager holds is searched; idle then runs the click.
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) tap(root, item);
        idle();
    }

    private static void tap(View view, int item) {
        if (view instanceof ListView) {
            ListView menu = (ListView) view;
            for (int i = 0; i < menu.getCount(); i++) {
                Object row = menu.getItemAtPosition(i);
                // The item is clicked with a null view and its position as the id. Every match in
                // every window is clicked, so an id found twice is clicked twice.
                if (row instanceof MenuItem && ((MenuItem) row).getItemId() == item) menu.performItemClick(null, i, i);
            }
        } else if (view instanceof ViewGroup) {
            // Searches child views depth-first until it reaches ListViews.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), item);
        }
    }

    static long puzzle(MainActivity activity, long folderId, int order, String original, int status, long time) {
        ContentValues values = new ContentValues();
        values.put("folder_id", folderId);
        values.put("order_sudoku", order);
        values.put("original", original);
        values.put("status", status);
        values.put("time", time);
        // played is set time milliseconds after now; for a time of 5000 it is about 5 s after
        // created. The two clock readings can differ by a few milliseconds.
        values.put("played", System.currentTimeMillis() + time);
        values.put("created", System.currentTimeMillis());
        // Returns what insertRow gives, which callers use as the row's id in the list.
        return SqlContentProvider.insertRow(activity, SqlContentProvider.sudokuUri, values);
    }
}
