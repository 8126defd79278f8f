/*
 * Drives the start screen of MainActivity: size buttons, level buttons, the continue button and
 * the links to other games. Small helpers read and change the sudoku and folder tables directly to
 * set up each case. They click a view and idle, answer a dialog by its tag, and read which puzzle
 * the player opened from its fragment arguments. Each step ends with Screens.idle, so the next
 * check sees the posted work already done.
 */
package sudoku.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.sql.SqlContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectFragmentTest {
    /**
     * Tag of the dialog shown for a level that is in progress.
     */
    private static final String NEW_TAG = "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.New";
    /**
     * Tag of the dialog shown for a level whose puzzles are all played.
     */
    private static final String RESET_TAG = "com.melvavik.msudoku.MainFragment.YesNoDialogFragment.Reset";

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Clicks often post fragment or database work, which runs only when the looper idles.
        Screens.idle();
    }

    /** The puzzle id the player was opened on. */
    private static long player(MainActivity activity) {
        // The player replaces the start screen asynchronously, so the test waits for it before
        // reading its arguments.
        Screens.until(() -> activity.getSupportFragmentManager().findFragmentById(IdRes.main_frame) instanceof SudokuPlayFragment2);
        Fragment player = activity.getSupportFragmentManager().findFragmentById(IdRes.main_frame);
        return player.getArguments().getLong("key_sudoku_game_id");
    }

    private static void back(MainActivity activity) {
        // Pops the player at once, which returns to the level buttons.
        activity.getSupportFragmentManager().popBackStackImmediate();
        Screens.idle();
    }

    private static long folder(MainActivity activity, int order, int level) {
        try (Cursor c = activity.getContentResolver().query(SqlContentProvider.folderUri, new String[]{"_id"},
                "order_folder = ? AND level_folder = ?", new String[]{"" + order, "" + level}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static int[] puzzle(MainActivity activity, long id) {
        try (Cursor c = SqlContentProvider.queryById(activity, SqlContentProvider.sudokuUri, id,
                new String[]{"order_folder", "level_folder", "status", "folder_id"})) {
            c.moveToFirst();
            // Returns the order, level, status and folder_id columns, in that order.
            return new int[]{c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3)};
        }
    }

    private static void setStatus(MainActivity activity, String where, long arg, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // The where clause must hold exactly one placeholder, which is filled with arg.
        activity.getContentResolver().update(SqlContentProvider.sudokuUri, values, where, new String[]{"" + arg});
    }

    private static void answer(MainActivity activity, String tag, int button) {
        AlertDialog dialog = (AlertDialog) Screens.dialog(activity, tag).getDialog();
        // Presses the AlertDialog's own button, which runs the dialog's real click handling.
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    @Test
    public void sizeAndLevelOpenThePlayerOnAPuzzleOfThatSizeAndLevel() {
        MainActivity activity = Screens.start();
        click(activity, IdRes.size16_button);
        // The 16x16 button sets the title to the board title followed by " 16x16".
        assertEquals(activity.getString(StringRes.board_title) + " 16x16", activity.getSupportActionBar().getTitle().toString());
        // Level 1 is disabled at this size, matching the seeding, which gives order 4 no level 1
        // folder.
        assertFalse(activity.findViewById(IdRes.level1_button).isEnabled());

        click(activity, IdRes.level3_button);
        int[] opened = puzzle(activity, player(activity));
        // A 16x16 board is order 4, since 4 squared is 16.
        assertEquals(4, opened[0]);
        assertEquals(3, opened[1]);
    }

    @Test
    public void aLevelInProgressOffersToContinueItOrStartANewOne() {
        MainActivity activity = Screens.start();
        long folder = folder(activity, 3, 2);
        long started;
        try (Cursor c = activity.getContentResolver().query(SqlContentProvider.sudokuUri, new String[]{"_id"},
                "folder_id = ?", new String[]{"" + folder}, null)) {
            c.moveToFirst();
            started = c.getLong(0);
        }
        // Status 1 marks the first puzzle of the folder as in progress, which makes the level
        // button ask before opening.
        setStatus(activity, "_id = ?", started, 1);
        click(activity, IdRes.size9_button);

        click(activity, IdRes.level2_button);
        // The positive answer continues the puzzle that was started.
        answer(activity, NEW_TAG, DialogInterface.BUTTON_POSITIVE);
        assertEquals(started, player(activity));

        back(activity);
        // Marks the same puzzle as in progress again, so the second visit meets the same case.
        setStatus(activity, "_id = ?", started, 1);
        click(activity, IdRes.level2_button);
        // The negative answer opens a different puzzle, taken from the same folder.
        answer(activity, NEW_TAG, DialogInterface.BUTTON_NEGATIVE);
        long fresh = player(activity);
        assertNotEquals(started, fresh);
        assertEquals(folder, puzzle(activity, fresh)[3]);
    }

    @Test
    public void aFullyPlayedLevelIsResetAndOneOfItsPuzzlesOpens() {
        MainActivity activity = Screens.start();
        long folder = folder(activity, 3, 1);
        // Status 2 on every puzzle in the folder makes the level count as fully played.
        setStatus(activity, "folder_id = ?", folder, 2);
        click(activity, IdRes.size9_button);

        click(activity, IdRes.level1_button);
        answer(activity, RESET_TAG, DialogInterface.BUTTON_POSITIVE);
        assertEquals(folder, puzzle(activity, player(activity))[3]);
        assertTrue(ShadowToast.showedToast(activity.getString(StringRes.reset_done)));
        // After the reset, no puzzle in the folder may still carry status 2.
        try (Cursor c = activity.getContentResolver().query(SqlContentProvider.sudokuUri, new String[]{"_id"},
                "folder_id = ? AND status = 2", new String[]{"" + folder}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void theLinksOpenTheStorePageOrTheGameWhenItIsInstalled() {
        MainActivity activity = Screens.start();
        int[] links = {IdRes.klondike_link, IdRes.bubble_shooter_link, IdRes.lines_link, IdRes.bubbles_link};
        String[] games = {"klondike", "bubbleshooter", "lines", "bubbles"};
        for (int i = 0; i < links.length; i++) {
            click(activity, links[i]);
            // Without the game installed, each link opens a market URI built from the package
            // name.
            assertEquals("market://details?id=com.examplegames." + games[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        ComponentName lines = new ComponentName("com.examplegames.lines", "com.examplegames.lines.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the lines package makes it count as installed.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(lines);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(lines, launcher);
        click(activity, IdRes.lines_link);
        // With the game installed, the link starts its launcher activity instead of the store.
        assertEquals(lines, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void continueOpensTheLastGameAndIsDisabledWithoutOne() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Screens.idle();
        // A fresh database has no game to continue, so the button starts out disabled.
        assertFalse(activity.findViewById(IdRes.continue_button).isEnabled());

        click(activity, IdRes.size4_button);
        click(activity, IdRes.level2_button);
        long last = player(activity);
        back(activity);
        // Status 1 turns the puzzle just opened into a game that can be continued.
        setStatus(activity, "_id = ?", last, 1);
        // Pausing and resuming makes the screen check the database again and enable the button.
        controller.pause().resume();
        Screens.idle();

        assertTrue(activity.findViewById(IdRes.continue_button).isEnabled());
        click(activity, IdRes.continue_button);
        assertEquals(last, player(activity));
    }
}
