package com.melvavik.msudoku.view;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import androidx.customview.widget.ExploreByTouchHelper;

import app.sudoku.Board;

import sudoku.draw.BoardDrawable;

import sudoku.play.AttrIds;
import sudoku.play.Constants;
import sudoku.play.StyleIds;
import sudoku.play.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.ScaleGestureDetectorCompat;
import androidx.core.view.ViewCompat;

import java.util.List;

/**
 * Widget for drawing sudoku grid of
 * subsquares.
 */
public class SudokuBoardView extends View implements Board.BoardListener {

    /**
     * Class to control this widget behavior.
     */
    public interface SudokuBoardListener {

        /**
         * Called when cell is clicked.
         *
         * @param view  view widget
         * @param index index of clicked cell
         */
        void onCellClicked(SudokuBoardView view, int index);

        /**
         * Called when cell is active and key is pressed.
         *
         * @param view  view widget
         * @param index index of active cell
         * @param key   key code
         * @param event key event
         * @return {@code true} if event is handled
         * otherwise {@code false}
         */
        boolean onCellKey(SudokuBoardView view, int index, int key, KeyEvent event);

        /**
         * Called when active cell is changed.
         *
         * @param view  view widget
         * @param index index of active cell
         */
        void onSelectionChanged(SudokuBoardView view, int index);

        /**
         * Called when detail mode is changed.
         *
         * @param view    view widget
         * @param enabled {@code true} when
         *                detail mode is on otherwise {@code false}
         */
        void onDetailModeChanged(SudokuBoardView view, boolean enabled);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // When zooming, nothing is marked pressed on down, since the touch may turn into a pan
            // or pinch; selection then waits for onSingleTapConfirmed.
            if (zoomable) {
                return true;
            }
            setPressedIndex(cellAtEvent(event));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (!zoomable) {
                return false;
            }
            float targetZoom = 1;
            // Toggles between 1 and doubleTapZoom, split at their midpoint. Example: with
            // doubleTapZoom 2.9 the midpoint is 1.95, so at 1 it zooms in by 2.9 and at 2.9 it
            // zooms out by 1 / 2.9.
            if (zoomScale < (1 + doubleTapZoom) / 2) {
                targetZoom = doubleTapZoom;
            }
            // zoomAt takes a relative factor, so the target scale is divided by the current one,
            // and an anchor in view coordinates, as the event gives it.
            float scale = targetZoom / zoomScale;
            zoomAt(event.getX(), event.getY(), scale);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (!zoomable) {
                return;
            }
            float[] mapped = mapEventToBoard(event);
            float targetZoom = 1;
            if (zoomScale < (1 + doubleTapZoom) / 2) {
                targetZoom = doubleTapZoom;
            }
            float scale = targetZoom / zoomScale;
            zoomAt(mapped[0], mapped[1], scale);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Panning only applies when zoomed in; at scale 1 the content already fills the view.
            if (isAtDefaultZoom()) {
                return false;
            }
            // A pan cancels the press highlight.
            setPressedIndex(-1);
            scrolling = true;
            zoomMatrix.postTranslate(-distanceX, -distanceY);
            clampTranslation();
            awakenScrollBars();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // This fires only after the double-tap timeout, so a double tap zooms without also
            // selecting. Without zoom, selection happens on ACTION_UP in onTouchEvent instead.
            if (zoomable) {
                int cellIndex = cellAtEvent(event);
                selectCell(cellIndex);
                activateCell(cellIndex);
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Consumes every event of the double-tap sequence.
            return true;
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!zoomable) {
                return false;
            }
            float scale = detector.getScaleFactor();
            float x = detector.getFocusX();
            float y = detector.getFocusY();
            zoomAt(x, y, scale);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch clears the press highlight.
            setPressedIndex(-1);
            scaling = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }

    /**
     * Exposes each cell as a virtual view whose id is the cell index, from 0 to cellCount - 1.
     */
    class CellAccessHelper extends ExploreByTouchHelper {

        final Rect tempRect = new Rect();

        public CellAccessHelper(View host) {
            super(host);
        }

        /**
         * Builds spoken text of a cell: row, column, value
         * and a suffix for initial cells.
         */
        private String describeCell(int index) {
            // Out-of-range ids get an empty description.
            if (index < 0 || index >= cellCount) {
                return "";
            }
            // Row and column are 1-based. Example: index 10 on a 9 grid is row 2, column 2.
            int column = index % gridSize + 1;
            int row = index / gridSize + 1;
            String state = "";
            if (!sudoku.isEditable(index)) {
                state = getContext().getString(Constants.initialLabel);
            }
            int value = sudoku.getCellValue(index);
            return getContext().getString(Constants.rowLabel) + " " + row + ", " +
                    getContext().getString(Constants.columnLabel) + " " + column + ", " +
                    getContext().getString(Constants.valueLabel) + " " + value + state;
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // The hover point is in view coordinates; the inverted zoom maps it onto the board.
            float[] point = new float[]{x, y};
            Matrix inverted = new Matrix();
            zoomMatrix.invert(inverted);
            inverted.mapPoints(point);
            int index = cellAtPoint(point[0], point[1]);
            // Returns -1 outside the board or while disabled, so no cell is reported.
            if (index < 0 || !isEnabled()) {
                return HOST_ID;
            }
            return index;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            for (int i = 0; i < cellCount; i++) {
                virtualViewIds.add(i);
            }
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                // A click selects and activates the cell as a tap does, focuses the virtual cell and
                // sends a click event.
                selectCell(virtualViewId);
                activateCell(virtualViewId);
                requestKeyboardFocusForVirtualView(virtualViewId);
                sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
                return true;
            }
            return false;
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            String description = describeCell(virtualViewId);
            event.setContentDescription(description);
            event.getText().add(description);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat nodeInfo) {
            if (virtualViewId < 0 || virtualViewId >= cellCount) {
                return;
            }
            nodeInfo.setEnabled(isEnabled());
            computeCellBounds(virtualViewId, tempRect);
            nodeInfo.setBoundsInParent(tempRect);
            String description = describeCell(virtualViewId);
            nodeInfo.setContentDescription(description);
            nodeInfo.setText(description);
            nodeInfo.addAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
    }

    /**
     * Ratio of thin line to cell width for drawing grid.
     */
    private final float thinLineRatio = 0.025f;


    /**
     * Ratio of thick line to cell width for drawing grid.
     */
    private final float thickLineRatio = 0.06666667f;

    /**
     * Minimum size in dp for this widget.
     */
    private final int minSizeDp = 100;

    private final boolean fitToContent = true;

    private BoardDrawable cellRenderer = null;

    private Drawable thickLineDrawable = null;
    private Drawable thinLineDrawable = null;

    /**
     * {@code true} when empty spaces will be highlighted
     * otherwise {@code false}.
     */
    private boolean highlightEmptySpaces = false;
    /**
     * {@code true} when group spaces will be highlighted
     * otherwise {@code false}.
     */
    private boolean highlightGroupSpaces = false;

    /**
     * {@code true} when values will be highlighted
     * otherwise {@code false}.
     */
    private boolean highlightValues = false;

    /**
     * {@code true} when notes will be highlighted
     * otherwise {@code false}.
     */
    private boolean highlightNotes = false;

    /**
     * {@code true} when incorrect notes will be highlighted
     * otherwise {@code false}.
     */
    private boolean highlightNotesIncorrect = false;

    /**
     * {@code true} when values incorrect will be shown
     * otherwise {@code false}.
     */
    private boolean showValuesIncorrect = false;

    /**
     * Hold theme style for this widget.
     */
    private int theme = StyleIds.defaultBoard;

    /**
     * Hold number mode for this widget.
     */
    private int numbersMode = 0;

    /**
     * Hold value for highlightLastMove.
     */
    private boolean highlightLastMove = true;

    /**
     * Hold color used for initial numbers.
     */
    private int initColor = 0xff000000;

    /**
     * Hold color used for numbers.
     */
    private int mainColor = 0xff000000;

    /**
     * Hold color used for incorrect numbers.
     */
    private int mainIncorrectColor = 0xfff44336;

    /**
     * Hold color used for notes.
     */
    private int noteColor = 0xff212121;

    /**
     * Hold color used for background of odd cells.
     */
    private int backOddColor = 0xffffffff;

    /**
     * Hold color used for background of initial odd cells.
     */
    private int backInitOddColor = 0xff9e9e9e;

    /**
     * Hold color used for background of even cells.
     */
    private int backEvenColor = 0xffffffff;

    /**
     * Hold color used for background of initial even cells.
     */
    private int backInitEvenColor = 0xff9e9e9e;

    /**
     * Hold color used for background of columns, rows
     * and groups that contains active cell.
     */
    private int backHighlightPlacesColor = 0x44ffd600;

    /**
     * Hold color used for background of numbers
     * that have same value as active number.
     */
    private int backHighlightValuesColor = 0x4433b5e5;

    /**
     * Hold color used for background of numbers
     * that have same value as active note number.
     */
    private int backHighlightNotesColor = 0x5540c4ff;

    /**
     * Hold color used for background of incorrect numbers
     * that have same value as active incorrect note number.
     */
    private int backHighlightNotesIncorrectColor = 0x55ffd6d6;

    /**
     * Hold color used for background of selected cells.
     */
    private int selectColor = 0xff9e9e9e;


    /**
     * Hold color used for background of last move.
     */
    private int lastMoveColor = 0xff999918;

    /**
     * Hold color used for thick lines.
     */
    private int thickLineColor = 0xff000000;

    /**
     * Hold color used for thin lines.
     */
    private int thinLineColor = 0xff616161;

    /**
     * {@code true} to draw cell notes,
     * otherwise {@code false}.
     */
    private boolean showNotes = false;

    /**
     * Hold width value of thin line.
     */
    private float thinLineWidth;

    /**
     * Hold width value of thick line.
     */
    private float thickLineWidth;

    /**
     * Hold minimum width and height in pixels.
     */
    private int minSize;

    /**
     * Hold cached value of left padding.
     */
    private int paddingLeft;

    /**
     * Hold cached value of right padding.
     */
    private int paddingRight;

    /**
     * Hold cached value of top padding.
     */
    private int paddingTop;

    /**
     * Hold cached value of bottom padding.
     */
    private int paddingBottom;

    /**
     * Hold cached width value of this widget.
     */
    private int viewWidth;

    /**
     * Hold cached height value of this widget.
     */
    private int viewHeight;

    /**
     * Hold width value of this widget without padding.
     */
    private int boardWidth;

    /**
     * Hold height value of this widget without padding.
     */
    private int boardHeight;

    /**
     * {@code true} when this widget can scale
     * otherwise {@code false}.
     */
    private boolean zoomable;

    /**
     * Hold zoom value needed to show more detail.
     */
    private float detailZoom;

    /**
     * Maximum supported zoom value of this widget.
     */
    private float maxZoom;

    /**
     * Hold zoom value used on double tap.
     */
    private float doubleTapZoom;

    /**
     * {@code true} to draw initial numbers bold
     * otherwise {@code false}.
     */
    private boolean boldInit = false;

    /**
     * Number of cells.
     */
    private int cellCount = 9 * 9;

    /**
     * Number of columns and rows.
     */
    private int gridSize = 9;

    /**
     * Number of cells on a side of a group;
     * every order-th grid line is drawn thick.
     */
    private int order = 3;

    /**
     * Index of cell that is pressed.
     */
    private int pressedIndex = -1;

    /**
     * Index of active cell.
     */
    private int selectedIndex = -1;

    /**
     * Hold current pressed numeric value in UI.
     */
    private int currentValue = 0;

    private SudokuBoardListener sudokuListener = null;
    private Board sudoku = null;

    private final ExploreByTouchHelper accessibilityHelper = new CellAccessHelper(this);

    private final Rect cellRect = new Rect();
    private final Rect clipRect = new Rect();

    /**
     * Field initializers run after the View constructor, so getContext() is already set here.
     */
    private final GestureDetector tapDetector = new GestureDetector(getContext(), new GestureListener());

    private final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

    /**
     * Maps board coordinates to view coordinates; its scale always matches zoomScale.
     */
    private final Matrix zoomMatrix = new Matrix();
    private boolean scaling = false;
    private boolean scrolling = false;
    /**
     * Kept within 1..maxZoom by zoomAt.
     */
    private float zoomScale = 1;

    public SudokuBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the default style attribute and style when the layout sets none.
        initView(context, attrs, AttrIds.boardStyle, StyleIds.defaultBoard);
    }

    private void updateLineColors() {
        // The SRC color filter replaces the drawable's own color, so lines paint solid in the
        // configured color.
        thickLineDrawable.setColorFilter(new PorterDuffColorFilter(thickLineColor, PorterDuff.Mode.SRC));
        thinLineDrawable.setColorFilter(new PorterDuffColorFilter(thinLineColor, PorterDuff.Mode.SRC));
    }

    private void updateLineWidths() {
        // Integer cell size times the ratio. Example: a 900 px board gives a 100 px cell, thin 2.5
        // and thick 6.67; a 300 px board gives a 33 px cell and thin 0.825.
        thinLineWidth = (boardWidth / gridSize) * thinLineRatio;
        thickLineWidth = (boardWidth / gridSize) * thickLineRatio;
        // Below 1 px, both widths fall back to fixed 1 and 2 px so lines stay visible. This is
        // also what initView gets, since boardWidth is still 0 there.
        if (thinLineWidth < 1) {
            thinLineWidth = 1;
            thickLineWidth = 2;
        }
    }

    private int cellAtPoint(float x, float y) {
        if (x < getPaddingLeft() || x > getWidth() - getPaddingRight() ||
                y < getPaddingTop() || y > getHeight() - getPaddingBottom()) {
            // Points in the padding or outside the view give -1.
            return -1;
        }
        // Scales the offset within the padded area to a column index. Example: width 300, no
        // padding, x = 150 gives 150 * 9 / 300 = 4.5, truncated to column 4.
        int column = (int) ((x - getPaddingLeft()) * gridSize /
                (getWidth() - getPaddingLeft() - getPaddingRight()));
        int row = (int) ((y - getPaddingTop()) * gridSize /
                (getHeight() - getPaddingTop() - getPaddingBottom()));
        return column + row * gridSize;
    }

    private int cellAtEvent(MotionEvent event) {
        float[] mapped = mapEventToBoard(event);
        return cellAtPoint(mapped[0], mapped[1]);
    }

    /**
     * Inverts the zoom so screen touches map to unzoomed board coordinates, which is what
     * cellAtPoint expects.
     */
    private float[] mapEventToBoard(MotionEvent event) {
        float[] pts = new float[]{event.getX(), event.getY()};
        Matrix inverted = new Matrix();
        zoomMatrix.invert(inverted);
        inverted.mapPoints(pts);
        return pts;
    }

    private void computeCellBounds(int index, Rect bounds) {
        int col = index % gridSize;
        int row = index / gridSize;
        // The left edge divides the full product, so rounding does not build up across columns;
        // the width is the truncated cell size. Example: boardWidth 301, col 8 gives left 267,
        // width 33, right 300.
        bounds.left = paddingLeft + (boardWidth * col / gridSize);
        bounds.right = bounds.left + (boardWidth / gridSize);
        bounds.top = paddingTop + (boardHeight * row / gridSize);
        bounds.bottom = bounds.top + (boardHeight / gridSize);
    }

    private void initView(Context context, AttributeSet attrs,
                          int defStyle, int theme) {
        loadAttributes(context, attrs, defStyle, theme);
        // 100 dp in pixels, e.g. 300 px at density 3.
        this.minSize = (int) (minSizeDp * getResources().getDisplayMetrics().density);
        if (thickLineDrawable == null) {
            thickLineDrawable = new ShapeDrawable();
        }
        if (thinLineDrawable == null) {
            thinLineDrawable = new ShapeDrawable();
        }
        updateLineColors();
        updateLineWidths();
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        // Quick scale lets a double-tap-and-drag zoom.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(scaleDetector, true);
        tapDetector.setIsLongpressEnabled(false);
        // Scroll bars show the pan position; awakenScrollBars after each pan or zoom brings them
        // up.
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
    }

    private void notifyCellClicked(int index) {
        if (sudokuListener != null) {
            sudokuListener.onCellClicked(this, index);
        }
    }

    private boolean notifyKeyPressed(int keyCode, KeyEvent event) {
        if (sudokuListener != null && selectedIndex >= 0) {
            return sudokuListener.onCellKey(this, selectedIndex, keyCode, event);
        }
        return false;
    }

    private void notifySelectionChanged(int index) {
        if (sudokuListener != null) {
            sudokuListener.onSelectionChanged(this, index);
        }
    }

    /**
     * Every flag is set on each call, because one renderer is reused for all cells in onDraw.
     */
    private void updateCellState(int index, BoardDrawable render) {
        int value = sudoku.getCellValue(index);
        render.setValue(value);
        render.setNotes(sudoku.getNote(index));
        render.setOdd(sudoku.isOdd(index));
        render.setInitial(!sudoku.isEditable(index));
        render.setIncorrect(showValuesIncorrect && !sudoku.isCorrect(index));
        boolean enabled = isEnabled();
        // currentValue 0 means no value, so no value or note highlighting applies.
        render.setHighlightValues(enabled && highlightValues && currentValue > 0 &&
                currentValue == value);
        int noteValue = enabled && highlightNotes && currentValue > 0 ? currentValue : 0;
        render.setHighlightedNote(noteValue);
        render.setIncorrectNote(enabled && highlightNotes && highlightNotesIncorrect &&
                currentValue > 0 && !sudoku.isValid(index, currentValue));
        boolean highlight = false;
        // With a current value and empty-space highlighting on, editable empty cells where that
        // value could go are marked. While a cell is pressed, the test is canSwapValue against the
        // pressed cell instead of isValid.
        if (enabled && currentValue > 0 && highlightEmptySpaces) {
            if (pressedIndex >= 0) {
                highlight = currentValue > 0 && sudoku.isEditable(index) &&
                        !sudoku.isFilled(index) &&
                        sudoku.canSwapValue(index, currentValue,
                                pressedIndex, currentValue);
            } else {
                highlight = currentValue > 0 && sudoku.isEditable(index) &&
                        !sudoku.isFilled(index) && sudoku.isValid(index, currentValue);
            }
        } else if (highlightGroupSpaces && (currentValue <= 0 || !highlightEmptySpaces)) {
            if (pressedIndex >= 0) {
                highlight = pressedIndex >= 0 && sudoku.sharesUnit(pressedIndex, index);
            } else {
                highlight = selectedIndex >= 0 && sudoku.sharesUnit(selectedIndex, index);
            }
        }
        render.setHighlightPlaces(enabled && highlight);
        // While a cell is pressed, the press highlight takes the place of the selection highlight.
        render.setHighlighted(enabled && pressedIndex < 0 && selectedIndex == index);
        render.setSelected(enabled && pressedIndex >= 0 && pressedIndex == index);
        // The last move is marked even when the view is disabled.
        render.setLastMove(highlightLastMove && sudoku.getSelectedCell() == index);

    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle, int theme) {
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableAttrs.board, defStyle, theme);
        // Anything the style lacks keeps its current value.
        initColor = a.getColor(StyleableAttrs.initColor, initColor);
        mainColor = a.getColor(StyleableAttrs.mainColor, mainColor);
        mainIncorrectColor = a.getColor(StyleableAttrs.mainIncorrectColor, mainIncorrectColor);
        noteColor = a.getColor(StyleableAttrs.noteColor, noteColor);
        backOddColor = a.getColor(StyleableAttrs.backOddColor, backOddColor);
        backInitOddColor = a.getColor(StyleableAttrs.backInitOddColor, backInitOddColor);
        backEvenColor = a.getColor(StyleableAttrs.backEvenColor, backEvenColor);
        backInitEvenColor = a.getColor(StyleableAttrs.backInitEvenColor, backInitEvenColor);
        backHighlightPlacesColor = a.getColor(StyleableAttrs.backHighlightPlacesColor, backHighlightPlacesColor);
        backHighlightValuesColor = a.getColor(StyleableAttrs.backHighlightValuesColor, backHighlightValuesColor);
        backHighlightNotesColor = a.getColor(StyleableAttrs.backHighlightNotesColor, backHighlightNotesColor);
        backHighlightNotesIncorrectColor = a.getColor(StyleableAttrs.backHighlightNotesIncorrectColor, backHighlightNotesIncorrectColor);
        selectColor = a.getColor(StyleableAttrs.selectColor, selectColor);
        lastMoveColor = a.getColor(StyleableAttrs.lastMoveColor, lastMoveColor);
        showNotes = a.getBoolean(StyleableAttrs.showNotes, showNotes);
        thickLineColor = a.getColor(StyleableAttrs.thickLineColor, thickLineColor);
        thinLineColor = a.getColor(StyleableAttrs.thinLineColor, thinLineColor);
        a.recycle();
        // The renderer is rebuilt after the colors are read, with its note flag set from the
        // current zoom.
        cellRenderer = new BoardDrawable(context, this);
        cellRenderer.setHasNotes(isDetailZoom());
    }

    private void activateCell(int index) {
        if (index >= 0 && index < cellCount) {
            performClick();
            notifyCellClicked(index);
        }
    }

    private void setPressedIndex(int index) {
        if (pressedIndex != index) {
            pressedIndex = index;
            postInvalidate();
        }
    }

    /**
     * Sets active cell.
     *
     * @param index index of active cell
     * @return {@code true} when
     * active cell has been updated
     * otherwise {@code false}
     */
    public boolean selectCell(int index) {
        // An out-of-range index leaves the selection unchanged. An in-range index notifies the
        // listener even if it equals the current one.
        if (index >= 0 && index < cellCount) {
            selectedIndex = index;
            notifySelectionChanged(selectedIndex);
            postInvalidate();
            return true;
        }
        return false;
    }

    /**
     * Sets active cell.
     *
     * @param col number column
     * @param row number row
     * @return {@code true} when
     * active cell has been updated
     * otherwise {@code false}
     */
    public boolean selectCellAt(int col, int row) {
        return selectCell(col + row * gridSize);
    }

    /**
     * Gets true when zoom is at default level
     * otherwise {@code false}.
     *
     * @return true when zoom is at default level
     */
    public boolean isAtDefaultZoom() {
        return zoomScale == 1.0f;
    }

    /**
     * Gets true when zoom is at detail level
     * otherwise {@code false}.
     *
     * @return true when zoom is at detail level
     */
    public boolean isDetailZoom() {
        // When detailZoom is 1 or less, detail mode is already on at the default scale.
        return zoomScale >= detailZoom;
    }

    /**
     * Move active cell to specified direction.
     *
     * @param dx horizontal direction
     * @param dy vertical direction
     * @return true when active cell changed
     */
    public boolean moveSelection(int dx, int dy) {
        int row = 0;
        int col = 0;
        // With no selection, any move selects cell 0, ignoring dx and dy.
        if (this.selectedIndex >= 0) {
            col = this.selectedIndex % gridSize;
            row = this.selectedIndex / gridSize;
            col += dx;
            row += dy;
            // No wrapping at the edges; returning false leaves the key unhandled.
            if (col < 0) {
                return false;
            }
            if (row < 0) {
                return false;
            }
            if (col >= gridSize) {
                return false;
            }
            if (row >= gridSize) {
                return false;
            }
        }
        return selectCellAt(col, row);
    }

    /**
     * Move active cell to next item,
     * wrapping to the first cell after the last one.
     *
     * @return true when active cell changed
     */
    public boolean selectNextCell() {
        int row = 0;
        int col = 0;
        // Row-major order with wrapping: on a 9 grid, cell 80 goes to 0. With no selection it goes
        // to 0.
        if (this.selectedIndex >= 0) {
            col = this.selectedIndex % gridSize;
            row = this.selectedIndex / gridSize;
            col++;
            if (col >= gridSize) {
                row++;
                col = 0;
                if (row >= gridSize) {
                    row = 0;
                }
            }
        }
        return selectCellAt(col, row);
    }

    /**
     * Keeps pan position in view.
     */
    public void clampTranslation() {
        // Maps the view rectangle through the zoom to find where the content sits on screen.
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        zoomMatrix.mapRect(viewRect);
        RectF limits = new RectF(0, 0, viewWidth, viewHeight);
        PointF shift = new PointF(0, 0);
        // When the content is wider than the view, the edge that leaves a gap is pulled back.
        // Example: width 300 at scale 2 maps to 600; left at 50 shifts by -50, right at 250 shifts
        // by +50.
        if (viewRect.width() > limits.width()) {
            if (viewRect.left > limits.left) {
                shift.x = limits.left - viewRect.left;
            }
            if (viewRect.right < limits.right) {
                shift.x = limits.right - viewRect.right;
            }
        } else {
            // When the content is no wider than the view, which is the case at scale 1, it is
            // pinned to the left edge.
            shift.x = limits.left - viewRect.left;
        }
        // The same rule applies vertically.
        if (viewRect.height() > limits.height()) {
            if (viewRect.top > limits.top) {
                shift.y = limits.top - viewRect.top;
            }
            if (viewRect.bottom < limits.bottom) {
                shift.y = limits.bottom - viewRect.bottom;
            }
        } else {
            shift.y = limits.top - viewRect.top;
        }
        zoomMatrix.postTranslate(shift.x, shift.y);
    }

    /**
     * Zooms this widget to supplied scale
     * around anchor point.
     *
     * @param x          center position to zoom on x axis
     * @param y          center position to zoom on y axis
     * @param zoomFactor scale factor
     */
    public void zoomAt(float x, float y, float zoomFactor) {
        if (!zoomable) {
            return;
        }
        // Translate to the anchor, scale, then translate back, so scaling happens about (x, y).
        // Because this is post-concatenated onto zoomMatrix, the anchor is in view coordinates,
        // after the current zoom.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-x, -y);
        // The factor is clamped so the resulting zoomScale stays within 1..maxZoom. Example: with
        // zoomScale 2 and maxZoom 2.9, a factor of 2 becomes 1.45, and a factor of 0.3 becomes
        // 0.5.
        if (zoomFactor < 1.0f / zoomScale) {
            zoomFactor = 1.0f / zoomScale;
        }
        if (zoomFactor > maxZoom / zoomScale) {
            zoomFactor = maxZoom / zoomScale;
        }
        // The listener hears only when the scale crosses detailZoom, not on every scale step.
        boolean lastModeUsed = isDetailZoom();
        zoomScale *= zoomFactor;
        boolean detailMode = isDetailZoom();
        cellRenderer.setHasNotes(detailMode);
        if (sudokuListener != null && lastModeUsed != detailMode) {
            sudokuListener.onDetailModeChanged(this, detailMode);
        }
        matrix.postScale(zoomFactor, zoomFactor);
        matrix.postTranslate(x, y);
        zoomMatrix.postConcat(matrix);
        // Clamping follows the new scale so the pan never exposes area outside the board.
        clampTranslation();
        awakenScrollBars();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return viewWidth;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        // Maps the origin through the zoom; its negated position is the scroll offset. Example:
        // width 300 at scale 2 panned by -150 gives range 600, offset 150, extent 300.
        float[] offset = new float[]{0.0f, 0.0f};
        zoomMatrix.mapPoints(offset);
        return (int) -offset[0];
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return (int) (viewWidth * zoomScale);
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return viewHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        float[] offset = new float[]{0.0f, 0.0f};
        zoomMatrix.mapPoints(offset);
        return (int) -offset[1];
    }

    @Override
    protected int computeVerticalScrollRange() {
        return (int) (viewHeight * zoomScale);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Hover events go to the helper first so touch exploration reaches individual cells.
        if (accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    public int getBackEvenColor() {
        return backEvenColor;
    }

    public int getBackHighlightNotesColor() {
        return backHighlightNotesColor;
    }

    public int getBackHighlightNotesIncorrectColor() {
        return backHighlightNotesIncorrectColor;
    }

    public int getBackHighlightPlacesColor() {
        return backHighlightPlacesColor;
    }

    public int getBackHighlightValuesColor() {
        return backHighlightValuesColor;
    }

    public int getBackInitEvenColor() {
        return backInitEvenColor;
    }

    public int getBackInitOddColor() {
        return backInitOddColor;
    }

    public int getBackOddColor() {
        return backOddColor;
    }

    public boolean getBoldInit() {
        return boldInit;
    }

    public int getInitColor() {
        return initColor;
    }

    public int getLastMoveColor() {
        return lastMoveColor;
    }

    public int getMainColor() {
        return mainColor;
    }

    public int getMainIncorrectColor() {
        return mainIncorrectColor;
    }

    public int getNoteColor() {
        return noteColor;
    }

    public int getNumbersMode() {
        return numbersMode;
    }

    public int getOrder() {
        return order;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean getShowNotes() {
        return showNotes;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        int height;
        // UNSPECIFIED asks for the minimum plus padding. AT_MOST takes that minimum if it fits,
        // otherwise all the offered space.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
            width = minSize + getPaddingLeft() + getPaddingRight();
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            if (minSize + getPaddingLeft() + getPaddingRight() < widthSpecSize) {
                width = minSize + getPaddingLeft() + getPaddingRight();
            } else {
                width = widthSpecSize;
            }
        } else {
            width = widthSpecSize;
        }
        if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            height = minSize + getPaddingTop() + getPaddingBottom();
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            if (minSize + getPaddingTop() + getPaddingBottom() < heightSpecSize) {
                height = minSize + getPaddingTop() + getPaddingBottom();
            } else {
                height = heightSpecSize;
            }
        } else {
            height = heightSpecSize;
        }
        // A fixed width makes the height match it, within any AT_MOST limit. Example: width
        // exactly 1080 and height at most 1500 gives 1080 x 1080.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                height = Math.min(width, heightSpecSize);
            } else if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
                height = width;
            }
        }
        // The same rule applies the other way for a fixed height. When both sides are fixed, the
        // view takes them as given.
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = Math.min(height, widthSpecSize);
            } else if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
                width = height;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        // Super state is restored first, then the fields; the renderer is rebuilt after fields
        // such as numbersMode are back.
        super.onRestoreInstanceState(ss.getSuperState());
        ss.restoreTo(this);
        cellRenderer = new BoardDrawable(getContext(), this);
        updateLineColors();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, this);
    }


    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        boardWidth = viewWidth - paddingLeft - paddingRight;
        boardHeight = viewHeight - paddingTop - paddingBottom;
        // Zoom limits scale with the board size in dp. Example: a 300 px board at density 3 with
        // order 3 and grid 9 gives detailFactor = 300 / 81 ≈ 3.70, so detailZoom = round(60 /
        // 3.70) / 10 = 1.6.
        float detailFactor = Math.min(boardWidth, boardHeight) / (order * gridSize * getResources().getDisplayMetrics().density);
        // There is no density term here and both operands are int, so the division truncates.
        // Example: 300 / 27 = 11, so maxZoom = round(180 / 11) / 10 = 1.6 before the next lines
        // raise it.
        float maxZoomFactor = Math.min(boardWidth, boardHeight) / (order * gridSize);
        float doubleTapFactor = Math.min(boardWidth, boardHeight) / (gridSize * getResources().getDisplayMetrics().density);
        detailZoom = Math.round((60 / detailFactor)) / 10.0f;
        maxZoom = Math.round(180 / maxZoomFactor) / 10.0f;
        // Example: doubleTapFactor = 300 / 27 ≈ 11.1, so round(320 / 11.1) / 10 = 2.9. The value
        // is never below detailZoom, so a double tap always reaches the detail level.
        doubleTapZoom = Math.max(Math.round(320 / doubleTapFactor) / 10.0f, detailZoom);
        // maxZoom is raised to at least doubleTapZoom (2.9 in the example), so a double tap is
        // never clamped below its target.
        maxZoom = Math.max(maxZoom, doubleTapZoom);
        // On a 900 px board at density 3 the same steps give detailZoom 0.5 and maxZoom 1.0.
        // Zooming is then off, and isDetailZoom is already true at scale 1.
        zoomable = maxZoom > 1.0f;
        cellRenderer.setHasNotes(isDetailZoom());
        // Returns the scale to 1 under the new limits. This must follow the limit computation,
        // because zoomAt checks zoomable and clamps against maxZoom. When zooming is off, zoomAt
        // returns before touching the matrix.
        zoomAt(0, 0, 1 / zoomScale);
        updateLineWidths();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while disabled or with no board, so no cell index is reported for an
        // empty view.
        if (!isEnabled() || sudoku == null) {
            return false;
        }
        // Non-short-circuit | so both detectors see every event. With || the tap detector would
        // miss any event the scale detector returned true for.
        boolean result = scaleDetector.onTouchEvent(event) | tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Without zoom, the press highlight follows the finger from cell to cell.
                if (!zoomable) {
                    setPressedIndex(cellAtEvent(event));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressedIndex(-1);
                // Without zoom, a cell is chosen on lift, using the cell under the finger at that
                // moment. A lift outside the board gives -1 and selects nothing.
                if (!zoomable) {
                    int index = cellAtEvent(event);
                    if (index >= 0) {
                        selectCell(index);
                        activateCell(index);
                    }
                }
                scrolling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                setPressedIndex(-1);
                break;
        }
        return result;
    }

    /**
     * Sets type of numbers used in UI.
     *
     * @param numbersMode The type of numbers.
     */
    public void setNumbersMode(int numbersMode) {
        if (this.numbersMode == numbersMode) {
            return;
        }
        this.numbersMode = numbersMode;
        // The renderer is rebuilt for the new mode, and its note flag is set to match the current
        // zoom.
        cellRenderer = new BoardDrawable(getContext(), this);
        cellRenderer.setHasNotes(isDetailZoom());
        postInvalidate();
    }

    /**
     * Sets current numeric value in UI
     * used for highlighting cells.
     *
     * @param value current value in UI
     */
    public void setCurrentValue(int value) {
        if (currentValue == value) {
            return;
        }
        currentValue = value;
        postInvalidate();
    }

    /**
     * Sets whether initial numbers are drawn bold.
     *
     * @param boldInit {@code true} to draw initial numbers bold
     */
    public void setBoldInit(boolean boldInit) {
        if (this.boldInit == boldInit) {
            return;
        }
        this.boldInit = boldInit;
        cellRenderer.setBoldInit(this.boldInit);
        postInvalidate();
    }

    /**
     * Theme used by this widget.
     *
     * @param theme The theme of this widget
     */
    public void setTheme(int theme) {
        if (this.theme == theme) {
            return;
        }
        this.theme = theme;
        // With no attribute set and no default style attribute, only the theme's values apply.
        // Anything the theme lacks keeps its current value as the default.
        loadAttributes(getContext(), null, 0, theme);
        updateLineColors();
        postInvalidate();
    }

    /**
     * Sets high for values
     * based on this active numeric value
     *
     * @param high high values {@code true}; otherwise false.
     */
    public void setHighlightValues(boolean high) {
        highlightValues = high;
        postInvalidate();
    }

    /**
     * Sets high for notes
     * based on this active note numeric value
     *
     * @param high high notes {@code true}; otherwise false.
     */
    public void setHighlightNotes(boolean high) {
        highlightNotes = high;
        postInvalidate();
    }

    /**
     * Sets high for incorrect notes
     * based on this active note numeric value
     *
     * @param high {@code true}; otherwise false.
     */
    public void setHighlightNotesIncorrect(boolean high) {
        highlightNotesIncorrect = high;
        postInvalidate();
    }

    /**
     * Sets high for columns, rows and groups
     * based on {@link Board#sharesUnit(int, int)}.
     *
     * @param high high groups {@code true}; otherwise false.
     */
    public void setHighlightGroupSpaces(boolean high) {
        highlightGroupSpaces = high;
        postInvalidate();
    }

    /**
     * Sets high for empty cells
     * based on this active numeric value
     *
     * @param high high empty cells {@code true}; otherwise false.
     */
    public void setHighlightEmptySpaces(boolean high) {
        highlightEmptySpaces = high;
        postInvalidate();
    }

    /**
     * Sets high for last moved number.
     *
     * @param high {@code true} to high last moved number.
     */
    public void setHighlightLastMove(boolean high) {
        highlightLastMove = high;
        postInvalidate();
    }

    /**
     * Sets show for values
     * who are not correct based on their cells
     *
     * @param high show incorrect values {@code true}; otherwise false.
     */
    public void setShowValuesIncorrected(boolean high) {
        showValuesIncorrect = high;
        postInvalidate();
    }

    @Override
    public void onBoardChanged(Board board, int index) {
        // A changed cell becomes the selected cell, and the listener hears of it through
        // selectCell.
        selectCell(index);
        postInvalidate();
    }

    /**
     * Sets Sudoku model for this widget.
     *
     * @param model {@code Board} model
     */
    public void setSudoku(Board model) {
        if (sudoku == model) {
            return;
        }
        // Stop listening to the old model before switching to the new one.
        if (sudoku != null) {
            sudoku.removeListener(this);
        }
        sudoku = model;
        if (sudoku != null) {
            // Grid dimensions come from the model; the renderer is rebuilt only when order
            // changes.
            int lastOrder = order;
            order = sudoku.getOrder();
            gridSize = sudoku.getSize();
            cellCount = sudoku.getCellCount();
            if (lastOrder != order) {
                cellRenderer = new BoardDrawable(getContext(), this);
            }
            sudoku.addListener(this);
        } else {
            // Without a model, the press, selection and current value are reset.
            pressedIndex = -1;
            selectedIndex = -1;
            currentValue = 0;
        }
        postInvalidate();
    }

    /**
     * Sets control for this widget.
     *
     * @param listener {@code SudokuBoardListener} listener
     */
    public void setOnSudokuListener(SudokuBoardListener listener) {
        sudokuListener = listener;
        // A new listener is told the current selection right away.
        if (selectedIndex >= 0) {
            notifySelectionChanged(selectedIndex);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The first focus with no selection puts it on cell 0, giving arrow keys a starting point.
        if (gainFocus && selectedIndex < 0) {
            selectedIndex = 0;
            postInvalidate();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // At a board edge moveSelection returns false, leaving the key to normal focus
                // handling.
                return moveSelection(0, -1);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return moveSelection(0, 1);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return moveSelection(-1, 0);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return moveSelection(1, 0);
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter and center are consumed even when no cell is selected.
                if (selectedIndex >= 0) {
                    activateCell(selectedIndex);
                }
                return true;
        }

        // System keys never reach the listener.
        if (event.isSystem()) {
            return false;
        }

        return notifyKeyPressed(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(zoomMatrix);
        if (sudoku == null) {
            canvas.restore();
            return;
        }
        // Clip bounds are read after concat, so they are in board coordinates. When zoomed, cells
        // outside the visible part are skipped.
        canvas.getClipBounds(clipRect);
        for (int i = 0; i < cellCount; i++) {
            computeCellBounds(i, cellRect);
            if (Rect.intersects(clipRect, cellRect)) {
                // One renderer draws every cell, so its bounds and state are reset for each cell.
                cellRenderer.setBounds(cellRect);
                updateCellState(i, cellRenderer);
                cellRenderer.draw(canvas);
            }
        }
        // The outer border is four thin strips along the padded edges.
        cellRect.set(paddingLeft, paddingTop, (int) (paddingLeft + thinLineWidth),
                viewHeight - paddingBottom);
        thinLineDrawable.setBounds(cellRect);
        thinLineDrawable.draw(canvas);
        cellRect.set((int) (viewWidth - paddingRight -
                        thinLineWidth), paddingTop,
                viewWidth - paddingRight, viewHeight - paddingBottom);
        thinLineDrawable.setBounds(cellRect);
        thinLineDrawable.draw(canvas);
        cellRect.set(paddingLeft, paddingTop, viewWidth - paddingRight,
                (int) (paddingTop + thinLineWidth));
        thinLineDrawable.setBounds(cellRect);
        thinLineDrawable.draw(canvas);
        cellRect.set(paddingLeft, (int) (viewHeight - paddingBottom -
                        thinLineWidth), viewWidth - paddingRight,
                viewHeight - paddingBottom);
        thinLineDrawable.setBounds(cellRect);
        thinLineDrawable.draw(canvas);
        // Inner thin lines skip every order-th boundary, which gets a thick line instead. For grid
        // 9 and order 3, thin lines fall at 1, 2, 4, 5, 7 and 8.
        for (int i = 1; i < gridSize; i++) {
            if (i % order == 0) {
                continue;
            }
            // Each line is centered on the cell boundary, with half its width on each side.
            cellRect.set(paddingLeft, (int) (paddingTop + (i * boardHeight / gridSize) -
                            (thinLineWidth / 2.0f)),
                    viewWidth - paddingRight, (int) (paddingTop + (i * boardHeight / gridSize)
                            + (thinLineWidth / 2.0f)));
            thinLineDrawable.setBounds(cellRect);
            thinLineDrawable.draw(canvas);

            cellRect.set((int) (paddingLeft + (i * boardWidth / gridSize) -
                            (thinLineWidth / 2.0f)),
                    paddingTop, (int) (paddingLeft + (i * boardWidth / gridSize)
                            + (thinLineWidth / 2.0f)), viewHeight - paddingBottom);
            thinLineDrawable.setBounds(cellRect);
            thinLineDrawable.draw(canvas);
        }

        // Thick lines are drawn after thin ones, so they sit on top at crossings. For grid 9 and
        // order 3 they fall at 3 and 6.
        for (int i = 1; i < gridSize; i++) {
            if ((i % order) != 0) {
                continue;
            }
            cellRect.set(paddingLeft, (int) (paddingTop + (i * boardHeight / gridSize) - (thickLineWidth / 2.0f)),
                    viewWidth - paddingRight, (int) (paddingTop + (i * boardHeight / gridSize)
                            + (thickLineWidth / 2.0f)));
            thickLineDrawable.setBounds(cellRect);
            thickLineDrawable.draw(canvas);

            cellRect.set((int) (paddingLeft + (i * boardWidth / gridSize) - (thickLineWidth / 2.0f)),
                    paddingTop, (int) (paddingLeft + (i * boardWidth / gridSize)
                            + (thickLineWidth / 2.0f)), viewHeight - paddingBottom);
            thickLineDrawable.setBounds(cellRect);
            thickLineDrawable.draw(canvas);
        }
        canvas.restore();
    }

    protected static class SavedState extends View.BaseSavedState {

        private final boolean highlightEmptySpaces;
        private final boolean highlightGroupSpaces;
        private final boolean highlightValues;
        private final boolean highlightNotes;
        private final boolean highlightNotesIncorrect;
        private final boolean highlightLastMove;
        private final boolean showValuesIncorrect;

        private final int pressedIndex;
        private final int selectedIndex;
        private final int currentValue;

        private final int initColor;
        private final int mainColor;
        private final int mainIncorrectColor;
        private final int noteColor;
        private final int backOddColor;
        private final int backInitOddColor;
        private final int backEvenColor;
        private final int backInitEvenColor;
        private final int backHighlightPlacesColor;
        private final int backHighlightValuesColor;
        private final int backHighlightNotesColor;
        private final int backHighlightNotesIncorrectColor;
        private final int selectColor;
        private final int lastMoveColor;
        private final int thickLineColor;
        private final int thinLineColor;
        private final boolean showNotes;

        private final int theme;
        private final int numbersMode;


        private SavedState(Parcelable superState, SudokuBoardView view) {
            super(superState);
            this.highlightEmptySpaces = view.highlightEmptySpaces;
            this.highlightGroupSpaces = view.highlightGroupSpaces;
            this.highlightValues = view.highlightValues;
            this.highlightNotes = view.highlightNotes;
            this.highlightNotesIncorrect = view.highlightNotesIncorrect;
            this.highlightLastMove = view.highlightLastMove;
            this.showValuesIncorrect = view.showValuesIncorrect;
            this.pressedIndex = view.pressedIndex;
            this.selectedIndex = view.selectedIndex;
            this.currentValue = view.currentValue;

            this.initColor = view.initColor;
            this.mainColor = view.mainColor;
            this.mainIncorrectColor = view.mainIncorrectColor;
            this.noteColor = view.noteColor;
            this.backOddColor = view.backOddColor;
            this.backInitOddColor = view.backInitOddColor;
            this.backEvenColor = view.backEvenColor;
            this.backInitEvenColor = view.backInitEvenColor;
            this.backHighlightPlacesColor = view.backHighlightPlacesColor;
            this.backHighlightValuesColor = view.backHighlightValuesColor;
            this.backHighlightNotesColor = view.backHighlightNotesColor;
            this.backHighlightNotesIncorrectColor = view.backHighlightNotesIncorrectColor;
            this.selectColor = view.selectColor;
            this.lastMoveColor = view.lastMoveColor;
            this.thickLineColor = view.thickLineColor;
            this.thinLineColor = view.thinLineColor;
            this.showNotes = view.showNotes;

            this.theme = view.theme;
            this.numbersMode = view.numbersMode;
        }

        private SavedState(Parcel in) {
            super(in);
            // Read order must match writeToParcel exactly; booleans are stored as 1 or 0.
            this.highlightEmptySpaces = in.readInt() != 0;
            this.highlightGroupSpaces = in.readInt() != 0;
            this.highlightValues = in.readInt() != 0;
            this.highlightNotes = in.readInt() != 0;
            this.highlightNotesIncorrect = in.readInt() != 0;
            this.highlightLastMove = in.readInt() != 0;
            this.showValuesIncorrect = in.readInt() != 0;
            this.pressedIndex = in.readInt();
            this.selectedIndex = in.readInt();
            this.currentValue = in.readInt();

            this.initColor = in.readInt();
            this.mainColor = in.readInt();
            this.mainIncorrectColor = in.readInt();
            this.noteColor = in.readInt();
            this.backOddColor = in.readInt();
            this.backInitOddColor = in.readInt();
            this.backEvenColor = in.readInt();
            this.backInitEvenColor = in.readInt();
            this.backHighlightPlacesColor = in.readInt();
            this.backHighlightValuesColor = in.readInt();
            this.backHighlightNotesColor = in.readInt();
            this.backHighlightNotesIncorrectColor = in.readInt();
            this.selectColor = in.readInt();
            this.lastMoveColor = in.readInt();
            this.thickLineColor = in.readInt();
            this.thinLineColor = in.readInt();
            this.showNotes = in.readInt() != 0;

            this.theme = in.readInt();
            this.numbersMode = in.readInt();
        }

        public void restoreTo(SudokuBoardView view) {
            view.highlightEmptySpaces = this.highlightEmptySpaces;
            view.highlightGroupSpaces = this.highlightGroupSpaces;
            view.highlightValues = this.highlightValues;
            view.highlightNotes = this.highlightNotes;
            view.highlightNotesIncorrect = this.highlightNotesIncorrect;
            view.highlightLastMove = this.highlightLastMove;
            view.showValuesIncorrect = this.showValuesIncorrect;
            view.pressedIndex = this.pressedIndex;
            view.selectedIndex = this.selectedIndex;
            view.currentValue = this.currentValue;

            view.initColor = this.initColor;
            view.mainColor = this.mainColor;
            view.mainIncorrectColor = this.mainIncorrectColor;
            view.noteColor = this.noteColor;
            view.backOddColor = this.backOddColor;
            view.backInitOddColor = this.backInitOddColor;
            view.backEvenColor = this.backEvenColor;
            view.backInitEvenColor = this.backInitEvenColor;
            view.backHighlightPlacesColor = this.backHighlightPlacesColor;
            view.backHighlightValuesColor = this.backHighlightValuesColor;
            view.backHighlightNotesColor = this.backHighlightNotesColor;
            view.backHighlightNotesIncorrectColor = this.backHighlightNotesIncorrectColor;
            view.selectColor = this.selectColor;
            view.lastMoveColor = this.lastMoveColor;
            view.thickLineColor = this.thickLineColor;
            view.thinLineColor = this.thinLineColor;
            view.showNotes = this.showNotes;

            view.theme = this.theme;
            view.numbersMode = this.numbersMode;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The order of writes here defines the parcel layout that SavedState(Parcel) reads.
            out.writeInt(highlightEmptySpaces ? 1 : 0);
            out.writeInt(highlightGroupSpaces ? 1 : 0);
            out.writeInt(highlightValues ? 1 : 0);
            out.writeInt(highlightNotes ? 1 : 0);
            out.writeInt(highlightNotesIncorrect ? 1 : 0);
            out.writeInt(highlightLastMove ? 1 : 0);
            out.writeInt(showValuesIncorrect ? 1 : 0);
            out.writeInt(pressedIndex);
            out.writeInt(selectedIndex);
            out.writeInt(currentValue);

            out.writeInt(initColor);
            out.writeInt(mainColor);
            out.writeInt(mainIncorrectColor);
            out.writeInt(noteColor);
            out.writeInt(backOddColor);
            out.writeInt(backInitOddColor);
            out.writeInt(backEvenColor);
            out.writeInt(backInitEvenColor);
            out.writeInt(backHighlightPlacesColor);
            out.writeInt(backHighlightValuesColor);
            out.writeInt(backHighlightNotesColor);
            out.writeInt(backHighlightNotesIncorrectColor);
            out.writeInt(selectColor);
            out.writeInt(lastMoveColor);
            out.writeInt(thickLineColor);
            out.writeInt(thinLineColor);
            out.writeInt(showNotes ? 1 : 0);

            out.writeInt(theme);
            out.writeInt(numbersMode);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
