/*
 * Binds the two ZGalleryActivity button fields to their views in a source view, and clears them
 * again on unbind.
 */
package com.evvovan.secure.lock.TGallery;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.evvovan.secure.lock.R;

import butterknife.internal.Utils;

public class ZGalleryActivity_ViewBinding implements Unbinder {
    private ZGalleryActivity target;


    public ZGalleryActivity_ViewBinding(ZGalleryActivity target, View source) {
        this.target = target;


        // The lookup fails at bind time if either view is missing or is not an ImageView, instead
        // of failing later on use.
        target.moveGallery = Utils.findRequiredViewAsType(source, R.id.moveToGallery, "field 'moveGallery'", ImageView.class);
        target.delphoto = Utils.findRequiredViewAsType(source, R.id.deletePhoto, "field 'delphoto'", ImageView.class);

    }

    @Override
    public void unbind() {
        ZGalleryActivity target = this.target;
        if (target == null) {
            return;
        }
        // The target is cleared before the fields, so a second unbind call returns early.
        this.target = null;
        target.moveGallery = null;
        target.delphoto = null;
    }
}
