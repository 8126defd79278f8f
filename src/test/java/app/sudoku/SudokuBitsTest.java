/*
 * Tests SudokuBits' bit masks, block offsets and candidate sets, where value v is bit v - 1.
 */
package app.sudoku;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SudokuBitsTest {

    @Test
    public void fullMaskHasOneBitPerValue() {
        // Order n has n*n values: 2 gives four bits, 0xF; 3 gives nine, 0x1FF; 5 gives 25 bits.
        assertEquals(0xF, SudokuBits.fullMask(2));
        assertEquals(0x1FF, SudokuBits.fullMask(3));
        assertEquals(0x1FFFFFF, SudokuBits.fullMask(5));
    }

    @Test
    public void blockOffsetIsTheBlocksTopLeftCell() {
        // On a 9x9 grid, 7 picks block row 6 and 4 picks block column 3, so the offset is 6 * 9 +
        // 3 = 57.
        assertEquals(57, SudokuBits.blockOffset(4, 7, 3));
        assertEquals(0, SudokuBits.blockOffset(2, 2, 3));
        assertEquals(10, SudokuBits.blockOffset(3, 2, 2));
    }

    @Test
    public void candidatesLeaveOutRowColumnAndBlockValues() {
        int[] puzzle = new int[16];
        puzzle[1] = 1;  // same row as cell 0
        puzzle[4] = 2;  // same column as cell 0
        puzzle[5] = 3;  // same block as cell 0
        puzzle[15] = 4; // shares no unit with cell 0
        int[] cand = SudokuBits.computeCandidates(puzzle);
        // Only 4 is left for cell 0, which is bit 3 = 0x8.
        assertEquals(0x8, cand[0]);
        // a filled cell keeps its own value's bit
        assertEquals(0x1, cand[1] & 0x1);
        // row 1 holds 2 and 3, so cell 6 may take 1 or 4
        assertEquals(0x9, cand[6]);
    }
}
