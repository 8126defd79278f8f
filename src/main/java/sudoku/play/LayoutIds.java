/*
 * Two R.layout ids, handed to an inflater to build the pads.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Layouts of the number pads.
 */
public abstract class LayoutIds {
    public static int numberPad = R.layout.number_pad;
    public static int numberPanel = R.layout.number_panel;
}
