/*
 * Robolectric test that lays out a 4x4 board view at 400 by 400 pixels. It reads one cell back
 * through the accessibility node provider and checks the spoken description and the cell's bounds.
 */
package app.numberpad;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.sudoku.Board;

import com.melvavik.msudoku.R;
import com.melvavik.msudoku.view.SudokuBoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The board view's cells as accessibility nodes.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardCellsTest {

    @Test
    public void eachCellIsAVirtualAccessibilityViewWithItsPlaceAndValue() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        SudokuBoardView boardView = new SudokuBoardView(context, null);
        boardView.setSudoku(new Board("1200003400000000"));
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        boardView.measure(spec, spec);
        boardView.layout(0, 0, 400, 400);

        // Virtual view 6 is row 1, column 2 counting from 0, which is spoken one-based as Row 2,
        // Column 3. The board string has 3 at index 6, so the cell is a given.
        AccessibilityNodeInfo cell = boardView.getAccessibilityNodeProvider().createAccessibilityNodeInfo(6);
        assertEquals("Row 2, Column 3, Value 3, given", cell.getContentDescription().toString());
        Rect bounds = new Rect();
        cell.getBoundsInParent(bounds);
        // Each cell is 400 / 4 = 100 pixels, so column 2 spans x 200 to 300 and row 1 spans y 100
        // to 200.
        assertEquals(new Rect(200, 100, 300, 200), bounds);
    }
}
