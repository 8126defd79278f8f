/*
 * Both fields are R.array ids. Entries at the same index in the two arrays belong together.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * The changelog's arrays: version names and their changes, index i for version code i+1.
 */
public abstract class ChangelogData {
    public static int upgradeTitle = R.array.changelog_versions;
    public static int upgradeMessage = R.array.changelog_changes;
}
