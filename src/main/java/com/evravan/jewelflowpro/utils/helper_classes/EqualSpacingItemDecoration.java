/*
 * Gives each item the gap on its left and top, and on its right or bottom only where it touches
 * the end of the list. Neighbouring items therefore share one gap instead of two. The first call
 * works out an unset display mode from the layout manager and keeps that result.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same gap (in px) around and between all items. displayMode 0 is a horizontal list, 1 a
 * vertical list, 2 a grid; without one it follows the layout manager.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final int GRID = 2;

    private final int spacing;
    private int displayMode;

    public EqualSpacingItemDecoration(int spacing) {
        this(spacing, -1);
    }

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The mode is stored once worked out, so a later change of layout manager is not picked
        // up.
        if (displayMode == -1) {
            if (layoutManager instanceof GridLayoutManager) {
                displayMode = GRID;
            } else if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).canScrollHorizontally()) {
                displayMode = HORIZONTAL;
            } else {
                displayMode = VERTICAL;
            }
        }
        // For example, with 5 items, position 4 gets the closing gap.
        boolean last = position == itemCount - 1;
        if (displayMode == HORIZONTAL) {
            outRect.set(spacing, spacing, last ? spacing : 0, spacing);
        } else if (displayMode == VERTICAL) {
            outRect.set(spacing, spacing, spacing, last ? spacing : 0);
        } else if (layoutManager instanceof GridLayoutManager) {
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            // Ceiling division: 10 items in 3 columns give (10 + 2) / 3 = 4 rows.
            int rows = (itemCount + columns - 1) / columns;
            // With 3 columns and 10 items, position 5 (column 2) gets a right gap and position 9
            // (row 3, the last row) gets a bottom gap.
            outRect.set(spacing, spacing,
                    position % columns == columns - 1 ? spacing : 0,
                    position / columns == rows - 1 ? spacing : 0);
        }
    }
}
