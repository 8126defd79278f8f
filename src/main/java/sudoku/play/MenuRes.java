package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Menus of the screens.
 */
public abstract class MenuRes {
    public static int c = R.menu.puzzle_popup;
    public static int d = R.menu.puzzle_action_mode;
    public static int f = R.menu.history_menu;
    public static int folder_action_mode = R.menu.folder_action_mode;
    public static int folder_list = R.menu.folder_list;
    public static int folder_popup = R.menu.folder_popup;
    public static int i = R.menu.puzzle_list;
    public static int j = R.menu.play_popup;
    public static int main_menu = R.menu.main_menu;
    public static int menu_play = R.menu.menu_play;
    public static int toolbar = R.menu.toolbar;
}
