/*
 * Holds the string resource ids for the changelog title and the version preference key.
 */
package app.dialog;

public abstract class StringIds {
    public static int changelogTitle = R.string.changelogTitle;
    public static int versionPrefKey = R.string.versionPrefKey;
}
