/*
 * Attaches VideoShowCase's view fields to the views in a layout using ButterKnife's required-view
 * lookups, and sends taps on the empty-state view to importPhotos.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoShowCase_ViewBinding implements Unbinder {
    private VideoShowCase target;
    private View noPhotosView;

    public VideoShowCase_ViewBinding(final VideoShowCase showCase, View source) {
        this.target = showCase;
        // Each required lookup fails with the quoted field description if its view is missing or
        // has the wrong type.
        showCase.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
        showCase.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
        showCase.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
        this.noPhotosView = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound' and method 'importPhotos'");
        showCase.noPhotosFound = this.noPhotosView;
        // The debouncing listener drops quick repeat taps before calling importPhotos.
        this.noPhotosView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                showCase.importPhotos();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind returns here; the first one drops the target and removes the tap
        // listener.
        if (this.target == null) {
            return;
        }
        this.target = null;
        this.noPhotosView.setOnClickListener(null);
        this.noPhotosView = null;
    }

}
