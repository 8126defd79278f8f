/*
 * Drives the folder list through MainActivity with the Screens helpers. One test adds a folder
 * through the text dialog, puts a puzzle in it, renames it and deletes it, then checks that its
 * puzzles are gone. The other opens the add dialog, recreates the activity and types into the
 * restored dialog. Each step waits with Screens.until because list updates arrive after a database
 * change.
 */
package sudoku.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.sql.SqlContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FolderListFragmentTest {
    /**
     * The same text-entry dialog tag serves both adding and renaming a folder.
     */
    private static final String DIALOG = "com.example.sudoku.FolderListFragment.TextEditDialogFragment";

    /**
     * Counts puzzles by folder_id, which still works after the folder row itself has been deleted.
     */
    private static int count(MainActivity activity, long folderId) {
        try (Cursor c = activity.getContentResolver().query(SqlContentProvider.sudokuUri, null, "folder_id = ?",
                new String[]{String.valueOf(folderId)}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void folderIsCreatedRenamedAndDeletedWithItsPuzzles() {
        MainActivity activity = Screens.start();
        activity.openFolderList();
        ListView list = Screens.list(activity, IdRes.folder_list);
        // Waits for the list's first load, which holds one folder, so later counts have a known
        // base.
        Screens.until(() -> list.getCount() == 1);

        shadowOf(activity).clickMenuItem(IdRes.add_folder);
        Screens.type(Screens.dialog(activity, DIALOG), "Mine");
        Screens.until(() -> list.getCount() == 2);
        // The new folder is expected at position 1, after the folder that was already there.
        long id = list.getItemIdAtPosition(1);
        // Adds a 4x4 puzzle with status 0 and time 0, so that the delete has a puzzle to remove.
        Screens.puzzle(activity, id, 2, "0204341221434021", 0, 0);

        // The row is found by folder id rather than by position, so it stays correct however the
        // list is ordered.
        Screens.row(list, id).findViewById(IdRes.folder_menu).performClick();
        Screens.popup(activity, IdRes.rename_folder);
        Screens.type(Screens.dialog(activity, DIALOG), "Renamed");
        // The title changes only once the list reloads, so the test polls the row's text instead
        // of reading it once.
        Screens.until(() -> "Renamed".equals(((TextView) Screens.row(list, id).findViewById(IdRes.folder_title)).getText().toString()));

        Screens.row(list, id).findViewById(IdRes.folder_menu).performClick();
        Screens.popup(activity, IdRes.delete_folder);
        Screens.ok(Screens.dialog(activity, "com.example.sudoku.FolderListFragment.YesNoDialogFragment"));
        Screens.until(() -> list.getCount() == 1);
        // Deleting the folder must also delete its puzzles, which leaves none with its id.
        assertEquals(0, count(activity, id));
    }

    @Test
    public void aFolderNameTypedAfterRotationIsSaved() {
        // Built through a controller so that the activity can later be recreated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().openFolderList();
        Screens.list(controller.get(), IdRes.folder_list);
        shadowOf(controller.get()).clickMenuItem(IdRes.add_folder);
        // The dialog must be on screen before the recreate, so that it is the fragment manager
        // that restores it.
        Screens.dialog(controller.get(), DIALOG);
        // Simulates a configuration change: the activity and its fragments are destroyed and
        // rebuilt from saved state.
        controller.recreate();
        MainActivity activity = controller.get();
        Screens.type(Screens.dialog(activity, DIALOG), "Mine");
        ListView list = Screens.list(activity, IdRes.folder_list);
        // The name typed into the restored dialog must still reach the list and add a second row.
        Screens.until(() -> list.getCount() == 2);
    }
}
