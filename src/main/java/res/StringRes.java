/*
 * Each field copies an R.string id when the class loads. Callers resolve it to text through a
 * Context.
 */
package res;

import com.melvavik.msudoku.R;

/**
 * Texts of the provider and the share import.
 */
public abstract class StringRes {
    public static int folderNotCreated = R.string.folderNotCreated;
    public static int importFailed = R.string.importFailed;
    public static int importSucceeded = R.string.importSucceeded;
    public static int sharedFolderTitle = R.string.sharedFolderTitle;
}
