/*
 * Exposes the id of the settings screen's preferences XML resource.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * The settings screen.
 */
public abstract class XmlRes {
    public static int preferences = R.xml.preferences;
}
