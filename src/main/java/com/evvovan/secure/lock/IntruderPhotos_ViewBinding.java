/*
 * Binds IntruderPhotos' annotated fields and click handler when ButterKnife.bind(this) runs. The
 * constructor looks up each bound view in the inflated layout and throws if one is missing, then
 * routes clicks on R.id.enable to enable(). unbind undoes this exactly once by nulling the fields
 * and removing the listener; a second call throws.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IntruderPhotos_ViewBinding implements Unbinder {
    private IntruderPhotos target;

    /**
     * Kept so unbind can remove the click listener that the constructor installed.
     */
    private View enableView;

    public IntruderPhotos_ViewBinding(IntruderPhotos target, View source) {
        this.target = target;

        View view;
        target.intruder_recycler = Utils.findRequiredViewAsType(source, R.id.intruder_recycler, "field 'intruder_recycler'", RecyclerView.class);
        target.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
        target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
        target.noPhotosFound = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound'");
        target.enable_layout = Utils.findRequiredViewAsType(source, R.id.enable_intruder_layout, "field 'enable_layout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.enable, "method 'enable'");
        enableView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap starts only one
        // permission request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enable();
            }
        });
    }

    @Override
    public void unbind() {
        IntruderPhotos target = this.target;
        // A second unbind finds target already null and fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.intruder_recycler = null;
        target.convert = null;
        target.loadingView = null;
        target.noPhotosFound = null;
        target.enable_layout = null;

        enableView.setOnClickListener(null);
        enableView = null;
    }
}
