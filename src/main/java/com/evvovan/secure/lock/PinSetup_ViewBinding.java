/*
 * Connects PinSetup's four view fields (PIN pad, indicator text, prompt text and indicator dots)
 * to the views found by id under the source view. The constructor fails if any view is missing or
 * of the wrong type. PinSetup reads these fields in onCreate and in every listener that showStep
 * installs. unbind() nulls all four and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;

import butterknife.internal.Utils;

public class PinSetup_ViewBinding implements Unbinder {
  private PinSetup target;

  public PinSetup_ViewBinding(PinSetup target, View source) {
    this.target = target;

    target.pinLockView = Utils.findRequiredViewAsType(source, R.id.setup_pin_lock_view, "field 'pinLockView'", PinLockView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.setup_indicator, "field 'indicator'", TextView.class);
    target.oldNewPin = Utils.findRequiredViewAsType(source, R.id.txtoldnewpin, "field 'oldNewPin'", TextView.class);
    target.mIndicatorDots = Utils.findRequiredViewAsType(source, R.id.indicator_dots, "field 'mIndicatorDots'", IndicatorDots.class);
  }

  @Override
  public void unbind() {
    PinSetup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinLockView = null;
    target.indicator = null;
    target.oldNewPin = null;
    target.mIndicatorDots = null;
  }
}
