/*
 * Connects DocumentsShowCase's view fields to the views in its layout and makes a tap on the
 * empty-list view call importPhotos. The constructor fails at once if a required view is missing.
 * It keeps the clickable view so that unbind can remove its listener. unbind clears the fields and
 * may run only once, because a second call finds target already null and throws.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DocumentsShowCase_ViewBinding implements Unbinder {
  private DocumentsShowCase target;

  private View noPhotosFoundView;

  public DocumentsShowCase_ViewBinding(DocumentsShowCase target, View source) {
    this.target = target;

    View view;
    target.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
    target.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
    view = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound' and method 'importPhotos'");
    target.noPhotosFound = view;
    noPhotosFoundView = view;
    // DebouncingOnClickListener drops repeated taps that come close together, so a double tap
    // opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importPhotos();
      }
    });
  }

  @Override
  public void unbind() {
    DocumentsShowCase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_recycler = null;
    target.convert = null;
    target.loadingView = null;
    target.noPhotosFound = null;

    noPhotosFoundView.setOnClickListener(null);
    noPhotosFoundView = null;
  }
}
