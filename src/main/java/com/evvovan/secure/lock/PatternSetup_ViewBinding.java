/*
 * Connects PatternSetup's pattern view and prompt text fields to the views with ids
 * setup_pattern_lock_view and txtoldnewpattern under the source view. The constructor fails if
 * either view is missing or of the wrong type. unbind() nulls both fields and the target, so a
 * second call throws IllegalStateException.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.andrognito.patternlockview.PatternLockView;

import butterknife.internal.Utils;

public class PatternSetup_ViewBinding implements Unbinder {
  private PatternSetup target;

  public PatternSetup_ViewBinding(PatternSetup target, View source) {
    this.target = target;

    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.setup_pattern_lock_view, "field 'patternLockView'", PatternLockView.class);
    target.oldNewPattern = Utils.findRequiredViewAsType(source, R.id.txtoldnewpattern, "field 'oldNewPattern'", TextView.class);
  }

  @Override
  public void unbind() {
    PatternSetup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patternLockView = null;
    target.oldNewPattern = null;
  }
}
