/*
 * Robolectric tests of the puzzle list of one folder. Before each test, a folder is saved with two
 * puzzles: a played 4x4 puzzle and an empty 9x9 puzzle. The folder's list is then opened and the
 * test waits for both rows. Each test then taps a row, a row's popup menu or an options menu item
 * through Screens. It confirms the dialog that appears and polls the database, the list or the
 * fragment in main_frame until the expected change shows.
 */
package sudoku.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import app.sudoku.Folder;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.sql.SqlContentProvider;
import com.melvavik.msudoku.view.SudokuBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SudokuListFragmentTest {
    /**
     * Sixteen digits make the 4x4 grid of order 2. The share test expects them back as four lines
     * of four.
     */
    private static final String SMALL = "0204341221434021";
    /**
     * Dialog tags are this prefix plus the dialog's name. The yes/no dialogs add a suffix naming
     * the action: Edit, Reset or Delete.
     */
    private static final String TAG = "com.melvavik.msudoku.SudokuListFragment.";

    private MainActivity activity;
    private ListView list;
    private long small;
    private long large;

    @Before
    public void openFolder() {
        activity = Screens.start();
        Folder folder = Folder.createNew("Test");
        folder.save(activity);
        // Status 1 and a time of 5000 mark this puzzle as played, which is why editing it asks
        // first and why reset is seen as the status returning to 0.
        small = Screens.puzzle(activity, folder.getRowId(), 2, SMALL, 1, 5000);
        // new char[81] holds 81 NUL characters, and replacing them with '0' gives 81 zeros: an
        // empty grid of order 3, with status 0 and no time.
        large = Screens.puzzle(activity, folder.getRowId(), 3, new String(new char[81]).replace('\0', '0'), 0, 0);
        activity.openSudokuList(folder.getRowId());
        list = Screens.list(activity, IdRes.list);
        // The adapter can be set before both rows are loaded, so the test waits for the count as
        // well.
        Screens.until(() -> list.getCount() == 2);
    }

    private void rowMenu(long id, int item) {
        // The menu button opens a popup in its own window, which Screens.popup then searches for
        // the item.
        Screens.row(list, id).findViewById(IdRes.menu_button).performClick();
        Screens.popup(activity, item);
    }

    private String column(long id, String column) {
        try (Cursor c = SqlContentProvider.queryById(activity, SqlContentProvider.sudokuUri, id, new String[]{column})) {
            // Gives null when the row is gone. Numeric columns are read as text, so status is
            // compared with "0".
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Waits for the screen of the given class and gives the puzzle id it was opened on. */
    private long opened(Class<?> screen) {
        // Waits until the fragment in main_frame is of the wanted class, since the switch of
        // screens happens after the click.
        Screens.until(() -> screen.isInstance(activity.getSupportFragmentManager().findFragmentById(IdRes.main_frame)));
        // The screen gets its puzzle id from its arguments under key_sudoku_game_id.
        return activity.getSupportFragmentManager().findFragmentById(IdRes.main_frame).getArguments().getLong("key_sudoku_game_id");
    }

    @Test
    public void newPuzzleAsksTheOrderAndTheEditorSavesItsEmptyGridHere() {
        shadowOf(activity).clickMenuItem(IdRes.menu_new_puzzle);
        androidx.fragment.app.DialogFragment dialog = Screens.dialog(activity, TAG + "NewSudokuDialogFragment");
        ((RadioGroup) dialog.getDialog().findViewById(IdRes.radioGroupOrder)).check(IdRes.radioOrder2);
        // Order 2 was chosen, so the editor opens on an empty 4x4 grid of 16 zeros.
        Screens.ok(dialog);
        opened(SudokuPlayFragment.class);
        Screens.until(() -> activity.findViewById(IdRes.sudoku_board) != null);
        SudokuBoardView board = activity.findViewById(IdRes.sudoku_board);
        board.selectCell(0);
        // Puts 1 in cell 0, so the grid becomes "1" followed by 15 zeros. Going back saves it in
        // this folder, which makes a third row.
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The list is looked up again rather than taken from the field, so the view counted is the
        // one shown after going back.
        Screens.until(() -> Screens.list(activity, IdRes.list).getCount() == 3);
        try (Cursor c = activity.getContentResolver().query(SqlContentProvider.sudokuUri, null, "original = ?",
                new String[]{"1000000000000000"}, null)) {
            // Exactly one row must hold that grid, so the editor saved it once.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void aTappedRowOpensThePlayerOnItsPuzzle() {
        // Passes the row view, its position and its id, as a real tap does. The unplayed puzzle
        // opens SudokuPlayFragment2, while the edit path opens SudokuPlayFragment.
        list.performItemClick(Screens.row(list, large), Screens.position(list, large), large);
        assertEquals(large, opened(SudokuPlayFragment2.class));
    }

    @Test
    public void editAsksFirstOnAPlayedPuzzleThenOpensTheEditorOnIt() {
        rowMenu(small, IdRes.menu_edit);
        // The small puzzle has been played, so edit first shows the yes/no dialog for Edit;
        // confirming it opens the editor on that puzzle.
        Screens.ok(Screens.dialog(activity, TAG + "YesNoDialogFragment.Edit"));
        assertEquals(small, opened(SudokuPlayFragment.class));
    }

    @Test
    public void filterHidesThePuzzlesItExcludes() {
        shadowOf(activity).clickMenuItem(IdRes.menu_filter);
        androidx.fragment.app.DialogFragment dialog = Screens.dialog(activity, TAG + "FilterDialogFragment");
        ((CheckBox) dialog.getDialog().findViewById(IdRes.checkFourth)).setChecked(false);
        Screens.ok(dialog);
        Screens.until(() -> list.getCount() == 1);
        assertEquals(large, list.getItemIdAtPosition(0));
    }

    @Test
    public void noteIsSavedAndResetSetsNotStarted() {
        rowMenu(small, IdRes.menu_note);
        Screens.type(Screens.dialog(activity, TAG + "TextEditDialogFragment"), "hard one");
        // The note is written after the dialog closes, so the test polls the database instead of
        // reading it once.
        Screens.until(() -> "hard one".equals(column(small, "note")));

        rowMenu(small, IdRes.menu_reset);
        Screens.ok(Screens.dialog(activity, TAG + "YesNoDialogFragment.Reset"));
        // Confirming the reset makes the status column read 0.
        Screens.until(() -> "0".equals(column(small, "status")));
    }

    @Test
    public void deletedPuzzleLeavesTheList() {
        rowMenu(small, IdRes.menu_delete);
        Screens.ok(Screens.dialog(activity, TAG + "YesNoDialogFragment.Delete"));
        Screens.until(() -> list.getCount() == 1);
        assertEquals(large, list.getItemIdAtPosition(0));
    }

    @Test
    public void shareSendsTheBoardText() {
        rowMenu(small, IdRes.menu_share);
        // Sharing starts a chooser, and the send intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The 16 digits come out as four lines of four, with no newline at the end.
        assertEquals("0204\n3412\n2143\n4021", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
