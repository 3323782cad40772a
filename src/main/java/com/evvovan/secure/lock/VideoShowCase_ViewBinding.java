package com.evvovan.secure.lock;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;

import binding.ButterKnifeAction;
import binding.ButterKnifeUtils;

/**
 * Wires the activity's views by id. noPhotosView is kept so unbind can detach its click listener.
 */
public class VideoShowCase_ViewBinding implements Unbinder {
    private VideoShowCase target;
    private View noPhotosView;

    public VideoShowCase_ViewBinding(final VideoShowCase showCase, View source) {
        this.target = showCase;
        showCase.image_recycler = ButterKnifeUtils.findViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
        showCase.convert = ButterKnifeUtils.findViewAsType(source, R.id.convert, "field 'convert'", Button.class);
        showCase.loadingView = ButterKnifeUtils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
        // The empty view is both a bound field and the click target that calls importPhotos.
        this.noPhotosView = ButterKnifeUtils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound' and method 'importPhotos'");
        showCase.noPhotosFound = this.noPhotosView;
        this.noPhotosView.setOnClickListener(new ButterKnifeAction() {
            @Override
            public void onAction(View view) {
                showCase.importPhotos();
            }
        });
    }

    @Override
    public void unbind() {
        // Once target has been cleared, a second unbind call returns early.
        if (this.target == null) {
            return;
        }
        this.target = null;
        this.noPhotosView.setOnClickListener(null);
        this.noPhotosView = null;
    }

}
