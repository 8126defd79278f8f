package sudoku.play;

/**
 * A screen that gets the toolbar's items before the activity.
 */
public interface BackListener {
    /**
     * Returns true when the screen has handled the item.
     */
    boolean handleOptionsItem();
}
