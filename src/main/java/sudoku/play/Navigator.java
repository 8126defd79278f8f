/*
 * Builds a single-choice dialog from two parallel tables and opens the chosen screen. show
 * re-reads the stored game id each time, so the game entry appears only while a game is saved.
 * selected holds the current screen's bit. open, onGameStarted and select set it, and reset clears
 * it to 0, which matches no entry.
 */
package sudoku.play;

import com.melvavik.msudoku.MainActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooser of the app's screens, opened from the toolbar. Each screen is one bit: 1 main screen,
 * 2 folders, 8 the game, 64 history. The current one is marked; the chosen one opens through
 * MainActivity.
 */
public class Navigator {
    /**
     * SCREENS and NAMES are read by the same index, so an entry added to one must be added to the
     * other at the same position.
     */
    private static final int[] SCREENS = {1, 2, 8, 64};
    private static final int[] NAMES = {StringRes.main_title, Constants.folders, StringRes.continue_game, StringRes.history_solved_title};

    private final MainActivity activity;
    private int selected;
    /**
     * -1 stands for no game, the same default that GameSettings returns.
     */
    private long lastGameId = -1;

    public Navigator(MainActivity activity) {
        this.activity = activity;
        // The constructor already reads the settings, so the activity's settings store must be
        // ready when a Navigator is created.
        refresh();
    }

    public void select(int screen) {
        selected = screen;
    }

    public void reset() {
        selected = 0;
    }

    /**
     * Reads again the game that the game entry opens; without one the entry is left out.
     */
    public void refresh() {
        lastGameId = activity.getSettingsStore().getCurrentPuzzleId();
    }

    public void onGameStarted() {
        select(8);
    }

    public void navigateBack() {
        activity.getSupportFragmentManager().popBackStack();
    }

    public void show() {
        refresh();
        List<Integer> screens = new ArrayList<>();
        List<CharSequence> names = new ArrayList<>();
        for (int i = 0; i < SCREENS.length; i++) {
            // Skipping the game entry drops it from both lists, so they stay in step. With no game
            // they hold 1, 2 and 64, and a tap on the third row opens 64.
            if (SCREENS[i] == 8 && lastGameId < 0) continue;
            screens.add(SCREENS[i]);
            names.add(activity.getString(NAMES[i]));
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names.toArray(new CharSequence[0]), screens.indexOf(selected), (dialog, which) -> {
                    dialog.dismiss();
                    open(screens.get(which));
                })
                .show();
    }

    private void open(int screen) {
        if (screen == 1) {
            // Popping with a null name and the inclusive flag empties the whole back stack, which
            // returns to what was shown before any entry was added.
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (screen == 2) {
            activity.openFolderList();
        } else if (screen == 8) {
            activity.openSudokuPlay(lastGameId);
        } else {
            activity.openHistoryList();
        }
        // The screen is marked only after its open call has been issued.
        select(screen);
    }
}
