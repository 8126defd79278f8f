/*
 * Two R.style ids. GameSettings.getBoardTheme always returns defaultBoard.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Styles of the board views.
 */
public abstract class StyleIds {
    public static int boardViewLite = R.style.boardViewLite;
    public static int defaultBoard = R.style.defaultBoard;
}
