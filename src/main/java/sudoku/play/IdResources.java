/*
 * Each field holds an R.id value, which code uses to tag or find the pads' views.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Ids given to the pads' views.
 */
public abstract class IdResources {
    public static int cellLayout = R.id.cellLayout;
    public static int notesToggle = R.id.notesToggle;
    public static int panelSwitchButton = R.id.panelSwitchButton;
    public static int snButton = R.id.snButton;
}
