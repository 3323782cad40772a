/*
 * Binds ShowCase's views from the inflated layout: the constructor finds the recycler, button,
 * loading view and empty-state view by id, stores them in the activity's fields and makes a tap on
 * the empty-state view call importPhotos. unbind undoes this once by setting the fields to null
 * and removing the listener.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;

public class ShowCase_ViewBinding implements Unbinder {
    private ShowCase target;
    /**
     * Kept so that unbind can remove the click listener from the same view it was set on.
     */
    private View noPhotosView;

    public ShowCase_ViewBinding(final ShowCase target, View source) {
        this.target = target;
        target.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
        target.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
        target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
        View view = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound' and method 'importPhotos'");
        target.noPhotosFound = view;
        noPhotosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.importPhotos();
            }
        });
    }

    // Releases the bound views and the click listener
    @Override
    public void unbind() {
        ShowCase showCase = this.target;
        // target is set to null on the first unbind, so any later call returns here without
        // touching the views.
        if (showCase == null) {
            return;
        }
        this.target = null;
        showCase.image_recycler = null;
        showCase.convert = null;
        showCase.loadingView = null;
        showCase.noPhotosFound = null;
        noPhotosView.setOnClickListener(null);
        noPhotosView = null;
    }
}
