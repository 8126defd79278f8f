/*
 * Checks the history list of solved games and its best-time view. The test inserts two solved 9x9
 * games with different times into the order 3, level 1 folder. It checks their rows, switches to
 * the best view, then taps the remaining row to open the player.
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
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest {

    private static String text(ListView list, int position, int id) {
        // getChildAt takes the index of a visible child, which equals the adapter position only
        // while the list is not scrolled; two rows always fit.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsSolvedGamesAndBestTimeAndReplaysARow() {
        MainActivity activity = Screens.start();
        long folder;
        // Looks up the order 3, level 1 folder so that both games share one folder name.
        try (Cursor c = activity.getContentResolver().query(SqlContentProvider.folderUri, new String[]{"_id"},
                "order_folder = 3 AND level_folder = 1", null, null)) {
            c.moveToFirst();
            folder = c.getLong(0);
        }
        // A char[81] starts as 81 '\0' characters; replacing them gives 81 '1's. Only the cell
        // count matters, because the game is stored already solved.
        String grid = new String(new char[81]).replace('\0', '1');
        // Status 2 with a time of 65000 ms, which should read as 01:05.
        long slow = Screens.puzzle(activity, folder, 3, grid, 2, 65000);
        long fast = Screens.puzzle(activity, folder, 3, grid, 2, 50000);

        activity.openHistoryList();
        ListView list = Screens.list(activity, IdRes.list);
        // A count of 2 can arrive before the rows are laid out, so the wait also requires the
        // first child view.
        Screens.until(() -> list.getCount() == 2 && list.getChildAt(0) != null);
        assertEquals(slow, list.getItemIdAtPosition(0));
        // 65000 ms is 65 s, which is 1 min 5 s and shows as "01:05".
        assertEquals("01:05", text(list, 0, IdRes.time_text));
        // The folder name is built from the size string and the level string, separated by a
        // space.
        String name = activity.getString(StringRes.order3) + " " + activity.getString(StringRes.level_name1);
        assertEquals(name, text(list, 0, IdRes.folder_name_text));

        shadowOf(activity).clickMenuItem(IdRes.menu_show_best);
        // With both games in one folder, the best view keeps only the faster one: 50000 ms shows
        // as "00:50".
        Screens.until(() -> list.getCount() == 1 && list.getChildAt(0) != null && "00:50".equals(text(list, 0, IdRes.time_text)));
        assertEquals(fast, list.getItemIdAtPosition(0));
        assertEquals(name, text(list, 0, IdRes.folder_name_text));

        // Tapping a history row must open the player.
        list.performItemClick(list.getChildAt(0), 0, fast);
        Screens.until(() -> activity.getSupportFragmentManager().findFragmentById(IdRes.main_frame) instanceof SudokuPlayFragment2);
    }
}
