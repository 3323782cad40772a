/*
 * A GridLayoutManager that sets its span count from a fixed column width on the first layout after
 * that width changes.
 */
package com.evvovan.secure.lock.adapter;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean needsSpanUpdate = true;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (needsSpanUpdate && columnWidth > 0) {
            // For a vertical grid, space is width minus left and right padding, and for a
            // horizontal grid, height minus top and bottom padding; a width of 1080 with no
            // padding and columnWidth 300 gives 1080/300 = 3 spans.
            final int viewWidth = getWidth() - getPaddingRight();
            final int viewHeight = getHeight() - getPaddingTop();
            final int viewSpace = getOrientation()==RecyclerView.VERTICAL ? viewWidth - getPaddingLeft() : viewHeight - getPaddingBottom();
            // Math.max keeps at least one span when the space is smaller than a column.
            setSpanCount(Math.max(1, viewSpace / columnWidth));
            needsSpanUpdate = false;
        }
        // Any exception from the base layout is logged and swallowed, so that layout pass places
        // no children.
        try{
            super.onLayoutChildren(recycler, state);
    }
        catch (Exception e)
        {
            Log.e("err",e.toString());
        }
    }

    public void setColumnWidth(int columnWidth) {
        // Values of zero or less, and the current value, are ignored, so only a real change causes
        // a new span count.
        if (columnWidth > 0 && columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            needsSpanUpdate = true;
        }
    }
}
