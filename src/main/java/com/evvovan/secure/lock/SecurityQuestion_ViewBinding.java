package com.evvovan.secure.lock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import v1.b_2;
import v1.c_2;

public class SecurityQuestion_ViewBinding implements Unbinder {
  private SecurityQuestion target;

  /**
   * Kept so that unbind can detach the click listener from this view.
   */
  private View saveView;

  public SecurityQuestion_ViewBinding(final SecurityQuestion target, View source) {
    this.target = target;

    View view;
    target.answer = c_2.c(source, R.id.answer, "field 'answer'", EditText.class);
    target.skip = c_2.c(source, R.id.skip, "field 'skip'", TextView.class);
    view = c_2.b(source, R.id.btn_save, "method 'save'");
    saveView = view;
    // The listener holds target, so unbind removes it along with the field references.
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clickedView) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    SecurityQuestion target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answer = null;
    target.skip = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
