package sudoku.play;

/**
 * A screen that refuses new actions while its background work runs.
 */
public interface FolderBackHandler {
    /**
     * Returns true, after telling the user with a toast, while the screen is busy.
     */
    boolean checkBusy();
}
