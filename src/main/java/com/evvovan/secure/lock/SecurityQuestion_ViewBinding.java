/*
 * Connects SecurityQuestion's answer and skip fields to their views and wires the btn_save view to
 * call save() through ButterKnife's DebouncingOnClickListener, which drops rapid repeat clicks.
 * saveView is kept only so unbind() can remove that listener. unbind() also nulls the fields and
 * the target, so a second call throws IllegalStateException.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecurityQuestion_ViewBinding implements Unbinder {
  private SecurityQuestion target;

  private View saveView;

  public SecurityQuestion_ViewBinding(final SecurityQuestion target, View source) {
    this.target = target;

    View view;
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", EditText.class);
    target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    SecurityQuestion target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answer = null;
    target.skip = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
