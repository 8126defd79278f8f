/*
 * Exercises the player and the editor on 4x4 puzzles stored in a new folder created before each
 * test. Helpers place a puzzle, open it and wait for its view. They type keys on a selected cell,
 * advance the main looper's clock to move the game timer, and press back. To read the stored
 * state, they pause and resume the activity so the screen saves its game, then load it with
 * TimedGame.load or read single columns. Tests check what each action leaves in the database
 * rather than what is drawn on screen.
 */
package sudoku.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.sudoku.Board;
import app.sudoku.Folder;
import app.sudoku.TimedGame;

import com.melvavik.msudoku.MainActivity;
import com.melvavik.msudoku.sql.SqlContentProvider;
import com.melvavik.msudoku.view.SudokuBoardView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The player and the editor, driven through MainActivity, the board's keys, the pads and the buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayFragmentTest {
    /** A 4x4 puzzle whose first row is empty; its solution row is 1 2 3 4. */
    private static final String ROW_EMPTY = "0000341221434321";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private long folder;

    @Before
    public void setUp() {
        // Each test gets its own activity through a controller, so that pause and resume can be
        // driven.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Screens.idle();
        Folder mine = Folder.createNew("Mine");
        mine.save(activity);
        // The row id exists only after save, and every puzzle in the test is placed in this
        // folder.
        folder = mine.getRowId();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(IdRes.main_frame);
    }

    private long play(String puzzle) {
        // Order 2 gives a 4x4 grid, placed with status 0 and time 0 before the player opens.
        long id = Screens.puzzle(activity, folder, 2, puzzle, 0, 0);
        activity.openSudokuPlay(id);
        Screens.until(() -> screen() instanceof SudokuPlayFragment2 && screen().getView() != null);
        return id;
    }

    private View view(int id) {
        return screen().requireView().findViewById(id);
    }

    /** Selects the cell on the board and types the key there. */
    private void key(int cell, int keyCode) {
        SudokuBoardView board = (SudokuBoardView) view(IdRes.sudoku_board);
        board.selectCell(cell);
        // The key goes to the board after the cell is selected, so the value lands in that cell.
        board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        Screens.idle();
    }

    private void click(int id) {
        view(id).performClick();
        Screens.idle();
    }

    private void wait(int seconds) {
        // idleFor moves the looper's clock forward and runs what falls due, which is how the game
        // timer gains seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void back() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.idle();
    }

    /** The game as the screen saves it when the activity pauses. */
    private TimedGame saved(long id) {
        // Pausing makes the screen save the game and resuming brings it back, so the load sees the
        // latest state.
        controller.pause().resume();
        Screens.idle();
        return TimedGame.load(activity, id);
    }

    private long column(long id, String column) {
        try (Cursor c = SqlContentProvider.queryById(activity, SqlContentProvider.sudokuUri, id, new String[]{column})) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void solvingShowsTheTimeSavesItAsSolvedAndTheHistoryListsIt() {
        // Only cell 0 is empty, so typing 1 there solves the puzzle.
        long id = play("0234341221434321");
        wait(5);
        key(0, KeyEvent.KEYCODE_1);
        Screens.dialog(activity, "com.melvavik.msudoku.SudokuPlayFragment.MessageDialogFragment");

        back();
        assertEquals(2, column(id, "status"));
        // Time is stored in milliseconds, so 5 seconds of play reads as 5 after dividing by 1000.
        assertEquals(5, column(id, "time") / 1000);
        activity.openHistoryList();
        ListView list = Screens.list(activity, IdRes.list);
        // A position of at least 0 means the history list shows the game.
        Screens.until(() -> Screens.position(list, id) >= 0);
    }

    @Test
    public void eachInputMethodEntersAValueAndUndoTakesTheLastBack() {
        long id = play(ROW_EMPTY);
        View panel = view(IdRes.control_panel);
        // Digit first: pick 1 on the pad, then the cell.
        panel.findViewWithTag(1).performClick();
        // With a digit chosen first, ENTER on cell 0 puts that digit there.
        key(0, KeyEvent.KEYCODE_ENTER);
        // The SN key switches to cell first: pick the cell, then 2 on the pad.
        panel.findViewById(IdResources.snButton).performClick();
        Screens.idle();
        ((SudokuBoardView) view(IdRes.sudoku_board)).selectCell(1);
        // In cell-first mode, the pad digit goes into the cell already selected.
        panel.findViewWithTag(2).performClick();
        Board board = saved(id).getBoard();
        assertEquals(1, board.getCellValue(0));
        assertEquals(2, board.getCellValue(1));

        // Undo takes back only the last entry, the 2 in cell 1, and leaves the 1 in cell 0.
        click(IdRes.button_undo);
        board = saved(id).getBoard();
        assertEquals(1, board.getCellValue(0));
        assertEquals(0, board.getCellValue(1));
    }

    @Test
    public void undoToTheCheckpointReturnsToIt() {
        long id = play(ROW_EMPTY);
        key(0, KeyEvent.KEYCODE_1);
        // The checkpoint is taken after the first entry, so undoing to it keeps the 1 and removes
        // the two later entries.
        click(IdRes.button_checkpoint);
        key(1, KeyEvent.KEYCODE_2);
        key(2, KeyEvent.KEYCODE_3);
        click(IdRes.button_undo_checkpoint);
        Screens.ok(Screens.dialog(activity, "com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.UndoToCheckpoint"));
        Board board = saved(id).getBoard();
        assertEquals(1, board.getCellValue(0));
        assertEquals(0, board.getCellValue(1));
        assertEquals(0, board.getCellValue(2));
    }

    @Test
    public void fillNotesGivesEachEmptyCellItsCandidates() {
        long id = play(ROW_EMPTY);
        click(IdRes.button_fill_notes);
        // Notes appear after posted work, so the test polls until cell 0 has a note.
        Screens.until(() -> saved(id).getBoard().getNote(0) != 0);
        Board board = saved(id).getBoard();
        for (int cell = 0; cell < 4; cell++) {
            // Notes are bit masks with bit value-1 set. Each column of the first row already holds
            // three digits, so each cell has one candidate, the solution 1 2 3 4. That gives masks
            // 1, 2, 4, 8, which is 1 << cell.
            assertEquals(1 << cell, board.getNote(cell));
        }
    }

    @Test
    public void leavingAndReopeningResumesValuesHistoryAndTime() {
        long id = play(ROW_EMPTY);
        wait(3);
        key(0, KeyEvent.KEYCODE_1);
        back();
        activity.openSudokuPlay(id);
        Screens.until(() -> screen() instanceof SudokuPlayFragment2 && screen().getView() != null);
        wait(2);
        back();
        // Three seconds on the first visit and two on the second add up to 5, so time carries over
        // between visits.
        assertEquals(5, column(id, "time") / 1000);
        // Leaving the player must remove its observer on the connectivity LiveData.
        assertFalse(activity.getMainApplication().getConnectivityLiveData().hasObservers());

        activity.openSudokuPlay(id);
        Screens.until(() -> screen() instanceof SudokuPlayFragment2 && screen().getView() != null);
        assertEquals(1, saved(id).getBoard().getCellValue(0));
        click(IdRes.button_undo);
        // Undo still works after reopening, so the move history was saved along with the values.
        assertEquals(0, saved(id).getBoard().getCellValue(0));
    }

    @Test
    public void theMenuSharesTheValuesAndRestartAfterTheQuestionClearsThem() {
        long id = play(ROW_EMPTY);
        key(0, KeyEvent.KEYCODE_1);
        click(IdRes.button_menu);
        Screens.popup(activity, IdRes.menu_share);
        // The started activity wraps the send intent in EXTRA_INTENT, which is where the text is
        // read from.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text writes one row of digits per line, with 0 for an empty cell, and
        // includes the value just entered.
        assertEquals("1000\n3412\n2143\n4321", send.getStringExtra(Intent.EXTRA_TEXT));

        click(IdRes.button_menu);
        Screens.popup(activity, IdRes.menu_restart);
        Screens.ok(Screens.dialog(activity, "com.melvavik.msudoku.SudokuPlayFragment.YesNoDialogFragment.Restart"));
        // Confirming restart returns cell 0 to empty.
        assertEquals(0, saved(id).getBoard().getCellValue(0));
    }

    @Test
    public void theEditorSavesANewPuzzleIntoItsFolder() {
        // Opens the editor for a new order 2 puzzle in the test's folder; it is a
        // SudokuPlayFragment, not the player's SudokuPlayFragment2.
        activity.openNewSudokuEdit(2, folder);
        Screens.until(() -> screen() instanceof SudokuPlayFragment && screen().getView() != null);
        key(0, KeyEvent.KEYCODE_1);
        // Leaving the editor saves the puzzle, which the query below relies on.
        back();
        assertFalse(activity.getMainApplication().getConnectivityLiveData().hasObservers());
        try (Cursor c = activity.getContentResolver().query(SqlContentProvider.sudokuUri, new String[]{"original"},
                "folder_id = ?", new String[]{String.valueOf(folder)}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The stored first row is "1000": the 1 typed into cell 0, with the rest empty.
            assertTrue(c.getString(0).startsWith("1000"));
        }
    }
}
