/*
 * Robolectric tests of undo history in Game and TimedGame, using a 4x4 puzzle stored through
 * SqlContentProvider. insert adds a row and returns its id, and startTimed loads that row and
 * resumes the clock. The tests check that each edit undoes as one step, automatic note removal
 * included. They also check that the history survives a Bundle round trip and a database save and
 * load.
 */
package app.sudoku;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.melvavik.msudoku.sql.SqlContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    // solution 1234 3412 2143 4321 with cells 0, 2 and 13 empty
    private static final String PUZZLE = "0204341221434021";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * order_sudoku 2 makes the row a 4x4 puzzle, which matches PUZZLE's 16 characters.
     */
    private long insert(String original) {
        ContentValues values = new ContentValues();
        values.put("folder_id", 1);
        values.put("order_sudoku", 2);
        values.put("original", original);
        values.put("status", 0);
        return SqlContentProvider.insertRow(context, SqlContentProvider.sudokuUri, values);
    }

    private TimedGame startTimed(long id) {
        TimedGame game = TimedGame.load(context, id);
        game.resume();
        return game;
    }

    @Test
    public void commandsUndo() {
        TimedGame game = startTimed(insert(PUZZLE));
        Board board = game.getBoard();
        game.setCell(0, 1, 0);
        game.setCandidate(2, 3, true);
        game.setAllCandidates(2, false);
        game.setNotes(new int[16]);

        // Undoing setNotes brings back notes that setAllCandidates had already cleared, so cell 2
        // still has none.
        game.undo();
        assertEquals(0, board.getNote(2));
        game.undo();
        // Candidate 3 is bit 1 << (3 - 1) = 0x4.
        assertEquals(0x4, board.getNote(2));
        game.undo();
        game.undo();
        assertEquals(PUZZLE, board.toString());

        Game editor = Game.load(context, insert(PUZZLE));
        editor.setCandidate(2, 1, true);
        // with auto notes, the value leaves the notes of its row, column and box
        editor.setCell(0, 1, 1);
        assertEquals(0, editor.getBoard().getNote(2));
        editor.clearValues();
        assertEquals(PUZZLE, editor.getBoard().toString());
        editor.undo();
        assertEquals(1, editor.getBoard().getCellValue(0));
        // Undoing setCell empties cell 0 and restores candidate 1 (0x1) in cell 2. So the
        // automatic note removal belongs to the same command.
        editor.undo();
        assertEquals(0x1, editor.getBoard().getNote(2));
        assertEquals(PUZZLE, editor.getBoard().toString());
    }

    @Test
    public void savedGameKeepsBoardAndHistory() {
        long id = insert(PUZZLE);
        TimedGame game = startTimed(id);
        game.setCell(0, 1, 0);
        game.setCandidate(2, 3, true);

        Bundle state = new Bundle();
        game.saveState(state);
        TimedGame restored = TimedGame.fromBundle(state);
        // The restored game's clock is started before undo, just as startTimed resumes a loaded
        // game.
        restored.startClock();
        // One undo takes back only the last command, the note, and leaves the value at cell 0 in
        // place.
        restored.undo();
        assertEquals(0, restored.getBoard().getNote(2));
        assertEquals(1, restored.getBoard().getCellValue(0));

        // the note's command survives a save and load too (PlayFragmentTest reloads values and time)
        game.save(context);
        TimedGame loaded = TimedGame.load(context, id);
        loaded.startClock();
        loaded.undo();
        assertEquals(0, loaded.getBoard().getNote(2));
        assertEquals(1, loaded.getBoard().getCellValue(0));
    }
}
