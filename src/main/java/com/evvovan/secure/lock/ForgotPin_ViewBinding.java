/*
 * Binds ForgotPin's answer and question fields to its layout and sends taps on the save button to
 * save(), with quick repeat taps dropped. unbind clears the fields and the listener, and a second
 * call throws IllegalStateException.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotPin_ViewBinding implements Unbinder {
  private ForgotPin target;

  private View saveButtonView;

  public ForgotPin_ViewBinding(ForgotPin target, View source) {
    this.target = target;

    View view;
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", EditText.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answer = null;
    target.question = null;

    // The save button is not a field of ForgotPin, so the binding keeps it itself in order to
    // remove the listener here.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
