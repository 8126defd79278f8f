/*
 * Each field copies an R.menu id, passed to a MenuInflater for toolbars, popups and action modes.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Menus of the screens.
 */
public abstract class MenuRes {
    public static int folder_action_mode = R.menu.folder_action_mode;
    public static int folder_list = R.menu.folder_list;
    public static int folder_popup = R.menu.folder_popup;
    public static int history_menu = R.menu.history_menu;
    public static int main_menu = R.menu.main_menu;
    public static int menu_play = R.menu.menu_play;
    public static int play_popup = R.menu.play_popup;
    public static int puzzle_action_mode = R.menu.puzzle_action_mode;
    public static int puzzle_list = R.menu.puzzle_list;
    public static int puzzle_popup = R.menu.puzzle_popup;
    /**
     * The menu that BaseActivity inflates; its restore item is looked up as IdRes.buttonRestore.
     */
    public static int toolbar = R.menu.toolbar;
}
