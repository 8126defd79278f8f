/*
 * Tests Board's text forms. Separators and spaces read as empty cells. Share text and export text
 * read back to the same grid. A symbol too large for the grid is refused.
 */
package app.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    @Test
    public void parsesAndPrintsBack() {
        // '|' row separators and spaces as empty cells, as in the seeded empty grid
        Board board = new Board("1 34|3412|2 43|432 ");
        // The three '|' are dropped and each space becomes 0, which leaves 16 digits.
        assertEquals("1034341220434320", board.toString());
        assertEquals(board.toString(), new Board(board.toShareText()).toString());

        // values above 9 print as letters and read back
        StringBuilder text = new StringBuilder();
        // 256 cells make a 16x16 grid, where G at index 5 stands for 16.
        for (int i = 0; i < 256; i++) text.append(i == 5 ? 'G' : '0');
        Board big = new Board(text.toString());
        assertEquals(16, big.getCellValue(5));
        assertEquals(text.toString(), new Board(big.toExportString()).getOriginalString());
    }

    /**
     * The 5 at index 13 is larger than 4, the top value on a 4x4 grid.
     */
    @Test
    public void refusesASymbolAboveTheGridSize() {
        // ShareActivityTest refuses a text with a bad symbol
        assertThrows(IllegalArgumentException.class, () -> new Board("1234341221435321"));
    }
}
