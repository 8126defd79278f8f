/*
 * Holds one drawable id, read from R.drawable when the class loads.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Icons set in code.
 */
public abstract class Icons {
    public static int HOME = R.drawable.home;
}
