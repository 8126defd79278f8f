/*
 * Base for control-panel pages that listen to both the board view and the board. attach supplies
 * the context, panel, controller and board view, and getView builds the view once through
 * createView. onStart and onStop flip the started flag before calling the onActivityCreated and
 * onStopped hooks, which subclasses check through isStarted before redrawing. The save and restore
 * hooks do nothing unless overridden.
 */
package app.numberpad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.sudoku.Board;
import app.sudoku.GameView;

import com.melvavik.msudoku.view.ControlPanelView;
import com.melvavik.msudoku.view.SudokuBoardView;

public abstract class PanelFragment implements SudokuBoardView.SudokuBoardListener, Board.BoardListener 
{
    protected GameView controller;

    protected SudokuBoardView board = null;

    protected Context context;

    protected ControlPanelView controlPanel;

    private boolean started = false;

    protected View view;

    private boolean enabled = true;

    protected abstract View createView();

    public abstract void onActivityCreated(Bundle savedInstanceState);

    public abstract void onStopped();

    public void onRestoreState(Bundle savedInstanceState) 
    {

    }

    public void onSaveState(Bundle outState) 
    {

    }

    public void onStart(Bundle savedInstanceState) 
    {
        started = true;
        // started is set first, so isStarted() already returns true inside onActivityCreated.
        onActivityCreated(savedInstanceState);
    }

    public void onStop() 
    {
        started = false;
        onStopped();
    }

    // Creates the view on first use
    public View getView() 
    {
        if (!hasView()) 
        {
            view = createView();
        }
        return view;
    }

    /**
     * createView and the hooks in subclasses such as NotesPad read these fields, so attach has to
     * run before getView or onStart.
     */
    public void attach(Context context, ControlPanelView controlPanel,
                       GameView controller, SudokuBoardView boardView) 
    {
        this.context = context;
        this.controlPanel = controlPanel;
        this.controller = controller;
        this.board = boardView;
    }

    public boolean isStarted() 
    {
        return this.started;
    }

    public boolean isEnabled() 
    {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) 
    {
        this.enabled = enabled;
    }

    public boolean hasView() 
    {
        return view != null;
    }

}
