/*
 * A GridLayoutManager that sets its span count once, from a fixed column width, on the first
 * layout with a measured size.
 */
package com.evvovan.secure.lock.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {

    private boolean needsSpanUpdate;
    private int columnWidth;

    /**
     * With a null context and columnWidth left at 0, the span count never changes from 1.
     */
    protected GridAutofitLayoutManager() {
        super(null, 1);
    }

    // Starts with one column; the first layout with a size sets the count from columnWidth.
    protected GridAutofitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
        this.needsSpanUpdate = true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        // The count is deferred until the view has a non-zero size, so a layout before measuring
        // does not use the update.
        if (needsSpanUpdate && columnWidth > 0 && viewWidth > 0 && viewHeight > 0) {
            final int viewSpace = getOrientation() == VERTICAL
                    ? viewWidth - getPaddingRight() - getPaddingLeft()
                    : viewHeight - getPaddingTop() - getPaddingBottom();
            // A horizontal grid of height 600 with 20 padding at top and bottom and columnWidth
            // 140 gives 560/140 = 4 spans; Math.max keeps at least one.
            setSpanCount(Math.max(1, viewSpace / columnWidth));
            needsSpanUpdate = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
