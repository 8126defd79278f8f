/*
 * Holds the layout resource ids the dialogs inflate; the fields are non-final.
 */
package app.dialog;

public abstract class LayoutIds {
    public static int inputLayout = R.layout.dialog_input;
    public static int changelogItemLayout = R.layout.item_changelog;
}
