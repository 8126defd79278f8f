/*
 * Each field copies an R.layout id for a screen, dialog or list row. Most names repeat the layout
 * file name.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Layouts of the screens and their dialogs.
 */
public abstract class LayoutRes {
    public static int activity_main = R.layout.activity_main;
    /**
     * The two dialog fields reverse the word order of their files: checkboxDialog maps to
     * dialog_checkbox and radioDialog to dialog_radio.
     */
    public static int checkboxDialog = R.layout.dialog_checkbox;
    /**
     * The _list_item layouts are single rows for the folder, history and puzzle lists.
     */
    public static int folder_list_item = R.layout.folder_list_item;
    public static int fragment_folder_list = R.layout.fragment_folder_list;
    public static int fragment_history = R.layout.fragment_history;
    public static int fragment_play = R.layout.fragment_play;
    public static int fragment_play_timed = R.layout.fragment_play_timed;
    public static int fragment_puzzle_list = R.layout.fragment_puzzle_list;
    public static int history_list_item = R.layout.history_list_item;
    public static int main_fragment = R.layout.main_fragment;
    public static int puzzle_list_item = R.layout.puzzle_list_item;
    public static int radioDialog = R.layout.dialog_radio;
}
