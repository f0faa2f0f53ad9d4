/*
 * Computes per-item offsets for a RecyclerView from the layout manager's span count, using one
 * column when it is not a GridLayoutManager.
 */
package com.cmcm.cmgame.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the items of a grid (or of a one-column list): rowSpacing between rows,
 * columnSpacing between columns, none at the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpacingDecoration(int rowSpacing, int columnSpacing) {
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no position and get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // Column comes from position alone, which holds when every item takes one span.
        int column = position % spanCount;
        // Each column gives up an equal share of the gaps, so all cells keep the same width.
        outRect.left = column * columnSpacing / spanCount;
        // Example with 3 columns and columnSpacing 30: left/right are 0/20, 10/10 and 20/0, so
        // each gap is 30 and each cell gives up 20.
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        // Every item past the first row gets rowSpacing above it.
        outRect.top = position >= spanCount ? rowSpacing : 0;
    }
}
