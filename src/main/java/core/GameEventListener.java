/*
 * Keeps in-memory records of registered screens, the last resumed fragment and the running game
 * object. Fragments feed it through their resume, pause and game-state calls.
 */
package core;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's screens: those registered while they are on screen, the one last resumed, and
 * whether a game is running.
 */
public class GameEventListener {
    private final List<Object> screens = new ArrayList<>();
    private Fragment resumedFragment;
    private Object runningGame;

    public void register(Object screen) {
        // The contains check keeps a screen from being listed twice when it registers again.
        if (!screens.contains(screen)) screens.add(screen);
    }

    public void unregister(Object screen) {
        screens.remove(screen);
    }

    public void onFragmentResumed(Fragment fragment) {
        resumedFragment = fragment;
    }

    public void onFragmentPaused(Fragment fragment) {
        // This is an identity check, so a late pause from an earlier fragment doesn't clear a
        // newer one that has already resumed.
        if (resumedFragment == fragment) resumedFragment = null;
    }

    /**
     * started is true when the game starts and false once it is solved.
     */
    public void onGameStateChanged(Fragment fragment, boolean started, Object game) {
        runningGame = started ? game : null;
    }
}
