/*
 * Holds the view ids looked up in the input and changelog layouts.
 */
package app.dialog;

public abstract class ViewIds {
    public static int inputEdit = R.id.inputEdit;
    public static int changesView = R.id.changesView;
    public static int versionView = R.id.versionView;
}
