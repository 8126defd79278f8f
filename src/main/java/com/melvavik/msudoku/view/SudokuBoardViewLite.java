/*
 * Draws a sudoku board as a custom Android view by moving one shared LiteBoardDrawable over each
 * cell in turn and then painting the border, thin and thick grid lines on top with two
 * ShapeDrawables tinted by color filters. Colors come from styled attributes read at construction
 * and again whenever the theme changes. onSizeChanged records padding, board size and line widths
 * that onDraw relies on. Grid dimensions come from the Board given to setSudoku, and nothing is
 * drawn until one is set; colors, theme and numbers mode survive configuration changes through
 * SavedState.
 */
package com.melvavik.msudoku.view;

import sudoku.play.StyleIds;
import sudoku.play.StyleableAttrs;
import sudoku.play.AttrIds;

import app.sudoku.Board;

import sudoku.draw.LiteBoardDrawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lightweight custom view that displays a sudoku board.
 */
public class SudokuBoardViewLite extends View {


    // Dimensions information
    private final float thinLineRatio = 0.025f;
    // thickLineRatio must be : thinLineRatio < thickLineRatio<= 1.0f
    private final float thickLineRatio = 0.06666667f;
    /**
     * Preferred board side in dp, turned into pixels by screen density in initialize; at density
     * 2.0 this gives 200 px.
     */
    private final int baseSizeDp = 100;
    //************************************************

    private int initColor = 0xff000000;
    private int mainColor = 0xff000000;
    /**
     * Odd and even backgrounds each have a separate variant for initial cells; all colors are
     * exposed through the public getters, and the cell drawable is built with this view passed in.
     */
    private int backOddColor = 0xffffffff;
    private int backInitOddColor = 0xff9e9e9e;
    private int backEvenColor = 0xffffffff;
    private int backInitEvenColor = 0xff9e9e9e;
    private int thickLineColor = 0xff000000;
    private int thinLineColor = 0xff616161;
    /**
     * Starts as the same style id the constructor loads, so calling setTheme with that id does
     * nothing.
     */
    private int theme = StyleIds.boardViewLite;
    private int numbersMode = 0;          // Numbers mode to be used by cells

    /**
     * Defaults describe a 9x9 board of 3x3 blocks until setSudoku replaces them with the board's
     * own values.
     */
    private int cellCount = 81;
    private int gridSize = 9;
    private int order = 3;
    private Board sudoku = null;

    /**
     * One drawable is reused for every cell; it is rebuilt when attributes load, the numbers mode
     * or board order changes, or state is restored.
     */
    private LiteBoardDrawable cellDrawable = null;
    private Drawable thickLineDrawable = null;
    private Drawable thinLineDrawable = null;

    private int minSizePx;              // Minimum (preferred) size in pixels

    // Dimensions
    private int viewWidth;
    private int viewHeight;
    private int boardWidth;
    private int boardHeight;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private float thickLineWidth;
    private float thinLineWidth;
    /**
     * Scratch rectangle shared by every cell and line in onDraw, so drawing allocates no
     * rectangles.
     */
    private final Rect cellRect = new Rect();

    /**
     * Only colors, theme and numbers mode are saved; the board and all pixel dimensions are not,
     * and are set again by setSudoku and onSizeChanged.
     */
    protected static class SavedState extends BaseSavedState {
        private final int initColor;
        private final int mainColor;
        private final int backOddColor;
        private final int backInitOddColor;
        private final int backEvenColor;
        private final int backInitEvenColor;
        private final int thickLineColor;
        private final int thinLineColor;
        private final int theme;
        private final int numbersMode;

        private SavedState(final Parcelable superState, final SudokuBoardViewLite view) {
            super(superState);
            initColor = view.initColor;
            mainColor = view.mainColor;
            backOddColor = view.backOddColor;
            backInitOddColor = view.backInitOddColor;
            backEvenColor = view.backEvenColor;
            backInitEvenColor = view.backInitEvenColor;
            thickLineColor = view.thickLineColor;
            thinLineColor = view.thinLineColor;
            theme = view.theme;
            numbersMode = view.numbersMode;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so the two must change
         * together.
         */
        private SavedState(final Parcel parcel) {
            super(parcel);
            initColor = parcel.readInt();
            mainColor = parcel.readInt();
            backOddColor = parcel.readInt();
            backInitOddColor = parcel.readInt();
            backEvenColor = parcel.readInt();
            backInitEvenColor = parcel.readInt();
            thickLineColor = parcel.readInt();
            thinLineColor = parcel.readInt();
            theme = parcel.readInt();
            numbersMode = parcel.readInt();
        }

        /**
         * Copies values back into the view only; onRestoreInstanceState rebuilds the drawables
         * afterwards.
         */
        public void restore(final SudokuBoardViewLite view) {
            view.initColor = initColor;
            view.mainColor = mainColor;
            view.backOddColor = backOddColor;
            view.backInitOddColor = backInitOddColor;
            view.backEvenColor = backEvenColor;
            view.backInitEvenColor = backInitEvenColor;
            view.thickLineColor = thickLineColor;
            view.thinLineColor = thinLineColor;
            view.theme = theme;
            view.numbersMode = numbersMode;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(initColor);
            dest.writeInt(mainColor);
            dest.writeInt(backOddColor);
            dest.writeInt(backInitOddColor);
            dest.writeInt(backEvenColor);
            dest.writeInt(backInitEvenColor);
            dest.writeInt(thickLineColor);
            dest.writeInt(thinLineColor);
            dest.writeInt(theme);
            dest.writeInt(numbersMode);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

    public SudokuBoardViewLite(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, AttrIds.boardViewLiteStyle, StyleIds.boardViewLite);
    }

    private void loadAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        // Each color falls back to its current field value, so a style that omits an attribute
        // keeps the color already in use, including one from a previous theme.
        TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableAttrs.boardViewLite, defStyleAttr, defStyleRes);
        initColor = array.getColor(StyleableAttrs.boardViewLite_initColor,initColor);
        mainColor = array.getColor(StyleableAttrs.boardViewLite_mainColor,mainColor);
        backOddColor = array.getColor(StyleableAttrs.boardViewLite_backOddColor,backOddColor);
        backInitOddColor = array.getColor(StyleableAttrs.boardViewLite_backInitOddColor,backInitOddColor);
        backEvenColor = array.getColor(StyleableAttrs.boardViewLite_backEvenColor,backEvenColor);
        backInitEvenColor = array.getColor(StyleableAttrs.boardViewLite_backInitEvenColor,backInitEvenColor);
        thickLineColor = array.getColor(StyleableAttrs.boardViewLite_thickLineColor,thickLineColor);
        thinLineColor = array.getColor(StyleableAttrs.boardViewLite_thinLineColor,thinLineColor);
        // The typed array is recycled only after every color is read, and the cell drawable is
        // created after that, once all colors are set.
        array.recycle();
        cellDrawable = new LiteBoardDrawable(context,this);
    }

    private void initialize(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        loadAttributes(context,attrs,defStyleAttr,defStyleRes);

        Resources resources = getResources();
        // Converts the dp size to whole pixels; the fraction is truncated.
        minSizePx = (int) (baseSizeDp * resources.getDisplayMetrics().density);
        if (thickLineDrawable == null) thickLineDrawable = new ShapeDrawable();
        if (thinLineDrawable == null) thinLineDrawable = new ShapeDrawable();
        updateLineColors();
        // At construction boardWidth is still 0, so the widths fall back to 1 and 2 px until
        // onSizeChanged recomputes them.
        updateLineWidths();
    }

    private void updateLineColors() {
        // SRC mode replaces the shape's own paint color with the line color, so each line draws as
        // a solid fill of that color.
        thickLineDrawable.setColorFilter(new PorterDuffColorFilter(thickLineColor,PorterDuff.Mode.SRC));
        thinLineDrawable.setColorFilter(new PorterDuffColorFilter(thinLineColor,PorterDuff.Mode.SRC));
    }

    private void updateLineWidths() {
        // boardWidth/gridSize is integer division before widening to float: boardWidth 300 with
        // gridSize 9 gives side 33, thin 0.825 and thick 2.2; boardWidth 900 gives side 100, thin
        // 2.5 and thick about 6.67.
        float side = boardWidth/gridSize;
        thinLineWidth = side * thinLineRatio;
        thickLineWidth = side * thickLineRatio;
        // A thin width below one pixel forces both widths to 1 and 2 px, as in the 300 px example
        // above.
        if (thinLineWidth < 1.0f) {
            thinLineWidth = 1.0f;
            thickLineWidth = 2.0f;
        }
    }

    /**
     * Indices run row by row: with gridSize 9, index 10 is column 1, row 1; the left edge is
     * (col*boardWidth)/gridSize, so boardWidth 100 and column 8 give left padding+88 and width 11.
     */
    private void computeCellBounds(final int index, final Rect rect) {
        int col = index % gridSize;
        int row = index / gridSize;
        rect.left = paddingLeft + col * boardWidth/gridSize;
        rect.right = rect.left + boardWidth/gridSize;
        rect.top = paddingTop + row * boardHeight/gridSize;
        rect.bottom = rect.top + boardHeight/gridSize;
    }

    public int getBackEvenColor() {
        return backEvenColor;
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

    public int getInitColor() {
        return initColor;
    }

    public int getMainColor() {
        return mainColor;
    }

    public int getNumbersMode() {
        return numbersMode;
    }

    public int getOrder() {
        return order;
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // With no board there is nothing to draw, not even grid lines.
        if (sudoku == null) return;
        for (int i = 0; i < cellCount; ++i) {
            computeCellBounds(i, cellRect);
            cellDrawable.setBounds(cellRect);
            // The shared drawable has its bounds and cell state set right before each draw,
            // because the previous cell's values are still in it.
            updateCell(i, cellDrawable);
            cellDrawable.draw(canvas);
        }

        // Now draw vertical border lines
        cellRect.set(paddingLeft,
                paddingTop,
                (int) (paddingLeft + thinLineWidth),
                viewHeight - paddingBottom);
        // The outer border uses the thin width and lies inside the padded area, so it covers the
        // outer edge pixels of the edge cells instead of sitting outside them.
        thinLineDrawable.setBounds(cellRect);
        thinLineDrawable.draw(canvas);
        cellRect.set((int) (viewWidth - paddingRight - thinLineWidth),
                paddingTop,
                viewWidth - paddingRight,
                viewHeight - paddingBottom);
        thinLineDrawable.setBounds(cellRect);
        thinLineDrawable.draw(canvas);

        // Now draw horizontal border lines
        cellRect.set(paddingLeft,
                paddingTop,
                viewWidth - paddingRight,
                (int) (paddingTop + thinLineWidth));
        thinLineDrawable.setBounds(cellRect);
        thinLineDrawable.draw(canvas);
        cellRect.set(paddingLeft,
                (int) (viewHeight - paddingBottom - thinLineWidth),
                viewWidth - paddingRight,
                viewHeight - paddingBottom);
        thinLineDrawable.setBounds(cellRect);
        thinLineDrawable.draw(canvas);

        // Now draw inner thin lines
        for (int i = 1; i < gridSize; ++i) {
            // Block boundaries are skipped here and get thick lines below; with gridSize 9 and
            // order 3, boundaries 1, 2, 4, 5, 7 and 8 are thin and 3 and 6 are thick.
            if (i%order != 0) {
                // Each inner line is centered on a cell boundary, half its width on each side,
                // with edges truncated to whole pixels.
                cellRect.set(paddingLeft,
                        (int) (paddingTop + i * boardHeight/gridSize - thinLineWidth / 2.0f),
                        viewWidth - paddingRight,
                        (int) (paddingTop + i * boardHeight/gridSize + thinLineWidth / 2.0f));
                thinLineDrawable.setBounds(cellRect);
                thinLineDrawable.draw(canvas);
                cellRect.set((int) (paddingLeft + i * boardWidth/gridSize - thinLineWidth / 2.0f),
                        paddingTop,
                        (int) (paddingLeft + i * boardWidth/gridSize + thinLineWidth / 2.0f),
                        viewHeight - paddingBottom);
                thinLineDrawable.setBounds(cellRect);
                thinLineDrawable.draw(canvas);
            }
        }

        // Now draw thick lines between blocks
        for (int i = 1; i < gridSize; ++i) {
            // Thick lines are drawn after thin ones, so they cover the thin lines where they
            // cross.
            if (i%order == 0) {
                cellRect.set(paddingLeft,
                        (int) (paddingTop + i * boardHeight/gridSize - thickLineWidth / 2.0f),
                        viewWidth - paddingRight,
                        (int) (paddingTop + i * boardHeight/gridSize + thickLineWidth / 2.0f));
                thickLineDrawable.setBounds(cellRect);
                thickLineDrawable.draw(canvas);
                cellRect.set((int) (paddingLeft + i * boardWidth/gridSize - thickLineWidth / 2.0f),
                        paddingTop,
                        (int) (paddingLeft + i * boardWidth/gridSize + thickLineWidth / 2.0f),
                        viewHeight - paddingBottom);
                thickLineDrawable.setBounds(cellRect);
                thickLineDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // The preferred size is minSizePx plus padding; an exact size on one axis is copied to the
        // other where its spec allows, to keep the board square.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width;              // Measured width
        int height;             // Measured height
        // Determine the width
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = minSizePx + getPaddingLeft() + getPaddingRight(); // Unlimited. Can fill parent and siblings
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Under AT_MOST the preferred size is used only if it is below the limit: minSizePx
            // 200 with padding 10 and 10 and a limit of 500 gives 220.
            if (minSizePx + getPaddingLeft() + getPaddingRight() < widthSize) width = minSizePx + getPaddingLeft() + getPaddingRight();
            else width = widthSize;
        } else { // EXACTLY
            width = widthSize;
        }

        // Determine the height
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = minSizePx + getPaddingTop() + getPaddingBottom();   // Unlimited. Can fill parent and siblings
        }
        else if (heightMode == MeasureSpec.AT_MOST) {
           if (minSizePx + getPaddingTop() + getPaddingBottom() < heightSize) height = minSizePx + getPaddingTop() + getPaddingBottom();
            else height = heightSize;
        } else { // EXACTLY
            height = heightSize;
        }

        // Resolve undefined dimensions
        if (widthMode == MeasureSpec.EXACTLY) {
            // Width 600 exact with height at most 400 gives height 400, so the view can end up
            // non-square; an unspecified height becomes 600.
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(width, heightSize);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                height = width;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // Same rule with the axes swapped; when neither side is exact, each keeps the value
            // computed above.
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(height, widthSize);
            } else if (widthMode == MeasureSpec.UNSPECIFIED) {
                width = height;
            }
        }

        // Set measured dimensions
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The cast expects a state produced by this class's onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.restore(this);
        // The cell drawable and line colors are rebuilt after restore so drawing uses the restored
        // mode and colors; line widths are left to onSizeChanged.
        cellDrawable = new LiteBoardDrawable(getContext(),this);
        updateLineColors();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, this);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // ABSTRACT:
        // Adjust the gridline and board pixel dimensions whenever the view size changes.

        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        // The board area is the view minus padding: width 320 with 10 px padding each side gives
        // boardWidth 300.
        this.boardWidth = viewWidth - paddingLeft - paddingRight;
        this.boardHeight = viewHeight - paddingTop - paddingBottom;
        // Line widths follow boardWidth alone; boardHeight is not considered.
        updateLineWidths();
    }

    public void setNumbersMode(final int newMode) {
        // An unchanged mode returns without rebuilding the drawable or redrawing.
        if (numbersMode == newMode) return;
        numbersMode = newMode;
        cellDrawable = new LiteBoardDrawable(getContext(),this);
        // postInvalidate schedules a redraw and can be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    public void setSudoku(final Board newSudoku) {
        // Compared by reference, so passing the same Board again causes no redraw even if its
        // cells changed.
        if (sudoku == newSudoku) return;
        sudoku = newSudoku;
        // Setting null keeps the previous grid dimensions, but onDraw then draws nothing.
        if (null != sudoku) {
            int tempOrder = order;
            order = sudoku.getOrder();
            gridSize = sudoku.getSize();
            cellCount = sudoku.getCellCount();
            // The cell drawable is rebuilt only when the block order changes, not when only size
            // or cell count differ.
            if (tempOrder != order) {
                cellDrawable = new LiteBoardDrawable(getContext(), this);
            }
        }
        postInvalidate();
    }

    public void setTheme(final int newTheme) {
        if (theme == newTheme) return;
        theme = newTheme;
        // With null attributes and no default style attribute, only the newTheme style supplies
        // colors, and loadAttributes also rebuilds the cell drawable.
        loadAttributes(getContext(),null,0, newTheme);
        updateLineColors();
        postInvalidate();
    }

    /**
     * Copies value, initial flag and parity from the board into the drawable passed in; the odd
     * flag is the negation of isEven.
     */
    private void updateCell(final int cellNumber, final LiteBoardDrawable cellDrawable) {
        cellDrawable.setValue(sudoku.getCellValue(cellNumber));
        cellDrawable.setInitial(sudoku.isInitial(cellNumber));
        cellDrawable.setOdd(!sudoku.isEven(cellNumber));
    }
}
