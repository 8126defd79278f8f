/*
 * Each field copies an R.attr id. The fields aren't final, so they aren't compile-time constants
 * and can't serve as switch case labels.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Theme and state attributes of the board and the pads.
 */
public abstract class AttrIds {
    public static int boardStyle = R.attr.boardStyle;
    public static int boardViewLiteStyle = R.attr.boardViewLiteStyle;
    public static int buttonBackground = R.attr.buttonBackground;
    public static int buttonTextColor = R.attr.buttonTextColor;
    public static int stateCompleted = R.attr.stateCompleted;
    public static int stateIncorrected = R.attr.stateIncorrected;
}
