package ui;

/**
 * A screen that handles the toolbar's back itself, e.g. to leave its selection mode.
 */
public interface MenuListener {
    /**
     * Returns true when the screen has handled back, so the activity does not go back.
     */
    boolean handleBack();
}
