/*
 * Robolectric tests of the two number pads that a ControlPanelView shows for a SudokuBoardView
 * bound to a Game. open builds the game, the board view and the panel, then lays them out.
 * switchPad flips between the digit-first and the cell-first pad. key selects a cell and sends a
 * key press to the board. assertKey reads a key's label and its completed and over-filled drawable
 * states.
 */
package app.numberpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import app.sudoku.Game;

import com.melvavik.msudoku.R;
import com.melvavik.msudoku.view.CellLayout;
import com.melvavik.msudoku.view.ControlPanelView;
import com.melvavik.msudoku.view.SudokuBoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The two pads as the play screens host them: a board view and a control panel bound to a game.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberPadsTest {

    private Game game;
    private SudokuBoardView boardView;
    private ControlPanelView panel;

    /**
     * order is the box size: 2 gives a 4x4 board and 4 gives a 16x16 board.
     */
    private void open(int order) {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        game = Game.newGame(order, 1, "Test");
        boardView = new SudokuBoardView(context, null);
        boardView.setSudoku(game.getBoard());
        panel = new ControlPanelView(context, null);
        panel.attach(game, boardView);
        layOut();
    }

    private void layOut() {
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        panel.measure(spec, spec);
        panel.layout(0, 0, 400, 400);
    }

    private void switchPad() {
        panel.findViewById(R.id.snButton).performClick();
        // Lays the panel out again after the switch, so the new pad's keys have sizes before they
        // are clicked or read.
        layOut();
    }

    private void key(int cell, int keyCode) {
        boardView.selectCell(cell);
        boardView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * Scans the view's current drawable-state array for one state attribute, because the keys show
     * completion and over-filling through custom states.
     */
    private static boolean has(View view, int state) {
        for (int s : view.getDrawableState()) {
            if (s == state) return true;
        }
        return false;
    }

    private void assertKey(View key, String text, boolean completed, boolean overFilled) {
        assertEquals(text, ((TextView) key).getText().toString());
        assertEquals(completed, has(key, R.attr.stateCompleted));
        assertEquals(overFilled, has(key, R.attr.stateIncorrected));
    }

    @Test
    public void digitFirstPadCountsWhatIsLeftOfEachDigit() {
        open(2);
        assertNotNull(panel.findViewWithTag(0)); // the clear key is laid out on a 4x4 board
        View one = panel.findViewWithTag(1);
        one.performClick(); // choose 1, then tap cells
        for (int cell : new int[] { 0, 5, 10 }) key(cell, KeyEvent.KEYCODE_ENTER);
        // A 4x4 board holds four of each digit. After three 1s, one is left, and the count shows
        // in brackets.
        assertKey(one, "1(1)", false, false);
        key(15, KeyEvent.KEYCODE_ENTER);
        assertKey(one, "1", true, false);
        // A fifth 1 pushes the count above four, which drops the completed state and sets the
        // over-filled one.
        key(1, KeyEvent.KEYCODE_ENTER);
        assertKey(one, "1", false, true);
    }

    @Test
    public void cellFirstPadCountsWhatIsLeftOfEachDigit() {
        open(2);
        switchPad();
        View one = panel.findViewWithTag(1);
        // Nothing has been placed yet, so all four 1s are left.
        assertKey(one, "1(4)", false, false);
        // In this pad the cell is chosen first, and clicking the key enters the digit.
        for (int cell : new int[] { 0, 5, 10 }) {
            boardView.selectCell(cell);
            one.performClick();
        }
        assertKey(one, "1(1)", false, false);
        boardView.selectCell(15);
        one.performClick();
        assertKey(one, "1", true, false);
        boardView.selectCell(1);
        one.performClick();
        assertKey(one, "1", false, true);
    }

    @Test
    public void letterKeyTypesItsValueOnA16x16Board() {
        open(4);
        // On a 16x16 board a letter key enters a value above 9; J gives 10 in both pads.
        key(0, KeyEvent.KEYCODE_J);
        assertEquals(10, game.getBoard().getCellValue(0));
        switchPad();
        key(1, KeyEvent.KEYCODE_J);
        assertEquals(10, game.getBoard().getCellValue(1));
    }

    @Test
    public void aScreenReadersClickOnACellEntersTheChosenDigit() {
        open(2);
        panel.findViewWithTag(1).performClick();
        // Clicking virtual view 6 through the accessibility provider both selects cell 6 and
        // enters the digit chosen on the pad.
        boardView.getAccessibilityNodeProvider().performAction(6, AccessibilityNodeInfo.ACTION_CLICK, null);
        assertEquals(6, boardView.getSelectedIndex());
        assertEquals(1, game.getBoard().getCellValue(6));
    }

    @Test
    public void aKeyAddedToALaidOutGridTakesItsSlot() {
        CellLayout cells = new CellLayout(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 7; i++) cells.addCell(new View(cells.getContext()));
        cells.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 400, 200);
        View eighth = new View(cells.getContext());
        cells.addCell(eighth); // 7 and 8 keys both take a 4x2 grid
        // getRealCount counts the added cells. A non-null parent shows the eighth key was attached
        // without a new layout pass.
        assertEquals(8, cells.getRealCount());
        assertNotNull(eighth.getParent());
    }
}
