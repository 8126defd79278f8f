package app.sudoku;

/// Bit operations helper class specifically to get candidates
public abstract class SudokuBits {
    // Bit for each cell value: value v maps to bit v - 1, value 0 (empty) maps to no bit.
    protected static final int[] powersOfTwo = new int[] {
            0x0, 0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80,
            0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000,
            0x4000, 0x8000, 0x10000, 0x20000, 0x40000,
            0x80000, 0x100000, 0x200000, 0x400000,
            0x800000, 0x1000000, 0x2000000, 0x4000000
    };
    /**
     * Low 26 bits set (2^26 - 1), one more bit than the 25 values of order 5.
     */
    protected static final int allBits = powersOfTwo[powersOfTwo.length - 1] - 1;
    
    /**
     * Returns an integer mask with one bit set for every possible value of a puzzle of the given order.
     *
     * @param count order of the puzzle
     *
     * @return mask starting at zero (LSB) and spanning `count * count` bits
     */
    public static int fullMask(int count) {
        // For order 3, powersOfTwo[10] is 0x200 and minus one gives 0x1FF, nine bits. Orders above
        // 5 index past the end of the table.
        return (powersOfTwo[count * count + 1] - 1);
    }
    
    /**
     * The row, column and block peers of index clear their values' bits. The cell's own value is
     * skipped, so a filled cell keeps its own bit. Values must lie in 0..order*order.
     */
    public static int candidatesAt(int index, int[] puzzle, int order) {
        int gridSize = order * order;
        int col = index % gridSize;
        int row = index / gridSize;
        int blockOffset = blockOffset(col, row, order);
        // bit mask of all possible values for that index
        int candidates = fullMask(order);
        
        for (int delta = 0; delta < gridSize; ++delta) {
            // Eliminate candidates from row
            int i = row * gridSize + delta;
            if (i != index && puzzle[i] != 0)
                candidates &= ~powersOfTwo[puzzle[i]];
            
            // Eliminate candidates from col
            i = col + delta * gridSize;
            if (i != index && puzzle[i] != 0)
                candidates &= ~powersOfTwo[puzzle[i]];
            
            // Eliminate candidates from block
            i = blockOffset + delta % order + delta / order * gridSize;
            if (i != index && puzzle[i] != 0)
                candidates &= ~powersOfTwo[puzzle[i]];
        }
        
        return candidates;
    }
    
    public static int[] computeCandidates(int[] puzzle) {
        // Length must be order to the fourth power, for example 81 gives 3.
        int order = (int) Math.sqrt(Math.sqrt(puzzle.length));
        int[] cand = new int[puzzle.length];
        
        for (int i = 0; i < puzzle.length; ++i) {
            cand[i] = candidatesAt(i, puzzle, order);
        }
        return cand;
    }
    
    public static int blockOffset(int col, int row, int order) {
        // For order 3, col 4 and row 7 this is 3 + 6 * 9 = 57, the block's top-left cell.
        return col / order * order + row / order * order * (order * order);
    }
}
