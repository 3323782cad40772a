/*
 * Generated ButterKnife binder that fills the activity's five @BindView fields from the given root
 * view and clears them again on unbind.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import butterknife.Unbinder;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;

import butterknife.internal.Utils;

public class AppLockSelectionActivity_ViewBinding implements Unbinder {
  private AppLockSelectionActivity target;

  public AppLockSelectionActivity_ViewBinding(AppLockSelectionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.image_recycler = Utils.findRequiredViewAsType(source, R.id.image_recycler, "field 'image_recycler'", DragSelectRecyclerView.class);
    target.convert = Utils.findRequiredViewAsType(source, R.id.convert, "field 'convert'", Button.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
    target.noPhotosFound = Utils.findRequiredView(source, R.id.noPhotosFound, "field 'noPhotosFound'");
    target.applock_switch = Utils.findRequiredViewAsType(source, R.id.applock_switch, "field 'applock_switch'", Switch.class);
  }

  @Override
  public void unbind() {
    AppLockSelectionActivity target = this.target;
    // The target is nulled before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_recycler = null;
    target.convert = null;
    target.loadingView = null;
    target.noPhotosFound = null;
    target.applock_switch = null;
  }
}
