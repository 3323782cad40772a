package com.evvovan.secure.lock.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {

    private boolean needsSpanUpdate;
    private int columnWidth;

    protected GridAutofitLayoutManager() {
        super(null, 0);
    }

    @Override
    public void b1(RecyclerView.w_2 recycler, RecyclerView.b0_2 state) {
        final int viewWidth = s0();
        final int viewHeight = b0();
        // The recompute waits until the view has a size. Otherwise a zero size would fix the count
        // at 1 and clear the flag.
        if (needsSpanUpdate && columnWidth > 0 && viewWidth > 0 && viewHeight > 0) {
            // Usable space is the size minus two offsets. For example, 720 − 20 − 20 = 680, and
            // 680 / 200 gives 3.
            final int viewSpace = p2() == VERTICAL
                    ? viewWidth - j0() - i0()
                    : viewHeight - k0() - h0();
            e3(Math.max(1, viewSpace / columnWidth));
            needsSpanUpdate = false;
        }
        super.b1(recycler, state);
    }
}
