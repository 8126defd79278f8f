/*
 * Arranges the views passed to addCell into a grid of nested LinearLayouts, choosing rows and
 * columns from the current size so cells come out close to square. relayout runs after every
 * addCell and size change, but rebuilds only when computeGrid returns a new shape. Before the view
 * has a size the grid is 0 by 0 and nothing is placed. Mappings registered per row count reorder
 * which view fills each slot, and empty slots get blank filler views.
 */
package com.melvavik.msudoku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CellLayout extends LinearLayout {
    final List<View> views = new ArrayList<>();
    /**
     * Keyed by row count. Each array maps slot r * columns + c to an index in views and needs at
     * least rows * columns entries; a negative or out-of-range entry leaves a blank slot.
     */
    private final SparseArray<int[]> mappings = new SparseArray<>();
    private int rows = 0;
    private int columns = 0;
    private final float ratio = 2.f;
    private int cellSpacing;

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        // Two density-independent pixels, used both as outer padding and as every cell's margin.
        // Neighbouring cells end up 4dp apart, and edge cells sit 4dp from the border.
        this.cellSpacing = (int) (getResources().getDisplayMetrics().density * 2);
        setPadding(this.cellSpacing, this.cellSpacing, this.cellSpacing, this.cellSpacing);
    }

    public void addCell(View view) {
        views.add(view);
        // Cleared so that the lines are rebuilt with the new cell even when the grid keeps its size.
        columns = 0;
        relayout();
    }

    private void relayout() {
        int[] grid = computeGrid();

        // Lay out again only when the grid size has actually changed
        if (grid[0] == columns && grid[1] == rows) return;

        // Clear the existing child views
        for (int i = 0; i < getChildCount(); i++) {
            ((LinearLayout) getChildAt(i)).removeAllViews();
        }
        // The inner loop above detaches the cells first so they can be re-added to the new lines,
        // because a view that still has a parent cannot be added elsewhere.
        removeAllViews();

        // With the vertical orientation set in initLayout, each line gets full width and, through
        // weight 1, an equal share of the height. Below, each cell likewise gets an equal share of
        // its line's width.
        LayoutParams linearParams = new LayoutParams(
                getOrientation() == HORIZONTAL ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                getOrientation() == HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                1);
        linearParams.setMargins(0, 0, 0, 0);

        for (int r = 0; r < grid[1]; r++) {
            LinearLayout lineLayout = new LinearLayout(getContext());
            lineLayout.setOrientation(getOrientation() == HORIZONTAL ? VERTICAL : HORIZONTAL);
            lineLayout.setLayoutParams(linearParams);
            addView(lineLayout);
        }

        columns = grid[0];
        rows = grid[1];

        linearParams = new LayoutParams(
                getOrientation() == HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                getOrientation() == HORIZONTAL ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        linearParams.setMargins(cellSpacing, cellSpacing, cellSpacing, cellSpacing);

        int[] map = mappings.get(rows);
        for (int r = 0; r < rows; r++) {
            ViewGroup layout = (ViewGroup) getChildAt(r);
            for (int c = 0; c < columns; c++) {
                int i = r * columns + c;
                if (map != null) i = map[i];
                View view;
                if (i < 0 || i >= views.size()) view = new View(getContext());
                else view = views.get(i);
                view.setLayoutParams(linearParams);
                layout.addView(view);
            }
        }
    }

    public void putMapping(int size, int[] map) {
        mappings.append(size, map);
    }

    private int[] computeGrid() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int count = views.size();
        if (width <= 0 || height <= 0) return new int[]{0, 0};

        int rows, columns;
        if (width >= height) {
            // For 900 by 300 pixels and 12 views, rows = round(sqrt(300 * 12 / 900)) = 2 and
            // columns = ceil(12 / 2) = 6, giving 150-pixel squares. A very wide or nearly empty
            // grid rounds to 0 rows, which the next line raises to 1.
            rows = Math.round((float) Math.sqrt(height * count * 1.f / width));
            if (rows == 0) rows++;
            columns = count / rows + (count % rows != 0 ? 1 : 0);
        } else {
            columns = Math.round((float) Math.sqrt(width * count * 1.f / height));
            if (columns == 0) columns++;
            rows = count / columns + (count % columns != 0 ? 1 : 0);
        }
        return new int[]{columns, rows};
    }

    public int getColumns() {
        return columns;
    }

    public int getCount() {
        return views.size();
    }

    /**
     * Counts every slot, filler included; for example, 11 views in 2 rows of 6 give 12 slots, one
     * of them blank.
     */
    public int getRealCount() {
        return rows * columns;
    }

    public int getRows() {
        return rows;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
        // Request a new layout once the view hierarchy has been updated
        post(this::requestLayout);
    }

}
