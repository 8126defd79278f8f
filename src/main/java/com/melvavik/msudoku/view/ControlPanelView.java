/*
 * Switches the board's input between two panel fragments and forwards every board event to
 * whichever one is active. attach points the board's listener here, attaches both methods, then
 * activates index 0. Every later call reads methods[activeIndex], so attach must run before any of
 * them. activate always stops the previous method and shows one view at a time, and saveState and
 * restoreState carry the active index together with each method's own bundle.
 */
package com.melvavik.msudoku.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.numberpad.NotesPad;
import app.numberpad.NotesPadView;
import app.numberpad.PanelFragment;
import app.sudoku.GameView;

/**
 * Hosts the input methods: 0 is the digit-first NotesPad, 1 the cell-first NotesPadView. Only the
 * active one is shown and started, and the board view's clicks, keys and selection go to it.
 */
public class ControlPanelView extends FrameLayout implements SudokuBoardView.SudokuBoardListener {
    /**
     * The array order fixes what each index means, both for the input setting and for the saved
     * "ActiveMethod" value.
     */
    private final PanelFragment[] methods = { new NotesPad(), new NotesPadView() };
    /**
     * -1 until attach activates a method. activate uses it to tell the first activation, which has
     * nothing to stop.
     */
    private int activeIndex = -1;

    public ControlPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(GameView game, SudokuBoardView boardView) {
        boardView.setOnSudokuListener(this);
        for (PanelFragment method : methods) {
            method.attach(getContext(), this, game, boardView);
        }
        activate(0);
    }

    public PanelFragment getInputMethod(int index) {
        return methods[index];
    }

    public int getActiveMethodIndex() {
        return activeIndex;
    }

    /**
     * Goes to the other input method, unless that one is disabled.
     */
    public void switchPanel() {
        // The index wraps around: with two methods, 0 gives 1 and 1 gives 0. A disabled target
        // leaves the current method running.
        int next = (activeIndex + 1) % methods.length;
        if (methods[next].isEnabled()) {
            activate(next);
        }
    }

    /**
     * The setting is the index of the input method to show.
     */
    public void applyInputSettings(int methodIndex) {
        // Indexes out of range are ignored. The current index is skipped too, so re-applying the
        // same setting doesn't stop and restart the method.
        if (methodIndex >= 0 && methodIndex < methods.length && methodIndex != activeIndex) {
            activate(methodIndex);
        }
    }

    /**
     * Restarts the active method, so it shows the board's current counts and states.
     */
    public void refresh() {
        // Stopping before starting keeps start and stop paired. The null bundle means the restart
        // begins without saved state.
        methods[activeIndex].onStop();
        methods[activeIndex].onStart(null);
    }

    public void saveState(Bundle outState) {
        outState.putInt("ActiveMethod", activeIndex);
        for (int i = 0; i < methods.length; i++) {
            Bundle state = new Bundle();
            methods[i].onSaveState(state);
            // Each method gets its own bundle, under "Method0" and "Method1", so their keys can't
            // collide.
            outState.putBundle("Method" + i, state);
        }
    }

    public void restoreState(Bundle inState) {
        for (int i = 0; i < methods.length; i++) {
            Bundle state = inState.getBundle("Method" + i);
            // A method whose bundle is missing keeps the state it already has.
            if (state != null) {
                methods[i].onRestoreState(state);
            }
        }
        // When no index was saved, method 0 is used, as in attach.
        activate(inState.getInt("ActiveMethod", 0));
    }

    private void activate(int index) {
        // The isStarted check keeps a method that never started, or was already stopped, from
        // getting a second onStop.
        if (activeIndex >= 0 && methods[activeIndex].isStarted()) {
            methods[activeIndex].onStop();
        }
        activeIndex = index;
        // Clearing the children first keeps the active method's view as the only child of this
        // layout.
        removeAllViews();
        addView(methods[index].getView());
        methods[index].onStart(null);
    }

    @Override
    public void onCellClicked(SudokuBoardView view, int index) {
        methods[activeIndex].onCellClicked(view, index);
    }

    @Override
    public boolean onCellKey(SudokuBoardView view, int index, int key, KeyEvent event) {
        return methods[activeIndex].onCellKey(view, index, key, event);
    }

    @Override
    public void onSelectionChanged(SudokuBoardView view, int index) {
        methods[activeIndex].onSelectionChanged(view, index);
    }

    @Override
    public void onDetailModeChanged(SudokuBoardView view, boolean enabled) {
        methods[activeIndex].onDetailModeChanged(view, enabled);
    }
}
