/*
 * Connects a Settings activity to its layout. The constructor looks up each bound view by id,
 * assigns it to the matching Settings field, and attaches click listeners that call five Settings
 * methods. The five clickable views are also kept in fields so that unbind can detach their
 * listeners. unbind clears every assigned field and listener and may be called only once per
 * instance.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.evvovan.secure.lock.DayNightSwitch.DayNightSwitch;
import com.suke.widget.SwitchButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Settings_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private Settings target;

  /**
   * Held only so unbind can remove its click listener; the four fields that follow serve the same
   * purpose.
   */
  private View changePatternView;

  private View privacyPolicyView;

  private View tutorialView;

  private View changePinView;

  private View securityQuestionView;

  /**
   * Every lookup is required: if an id is missing from source, ButterKnife's Utils throws, and the
   * quoted field or method description appears in the error message.
   */
  public Settings_ViewBinding(final Settings target, View source) {
    this.target = target;

    View view;
    target.use_fprint = Utils.findRequiredViewAsType(source, R.id.use_fingerprint, "field 'use_fprint'", SwitchButton.class);
    target.use_pattern = Utils.findRequiredViewAsType(source, R.id.use_pattern, "field 'use_pattern'", SwitchButton.class);
    target.pattern_visible = Utils.findRequiredViewAsType(source, R.id.pattern_visible, "field 'pattern_visible'", SwitchButton.class);
    target.use_pin = Utils.findRequiredViewAsType(source, R.id.use_pin, "field 'use_pin'", SwitchButton.class);
    target.use_alert = Utils.findRequiredViewAsType(source, R.id.use_alert, "field 'use_alert'", SwitchButton.class);
    target.use_stealth = Utils.findRequiredViewAsType(source, R.id.use_stealth, "field 'use_stealth'", SwitchButton.class);
    target.use_default_code = Utils.findRequiredViewAsType(source, R.id.use_default_code, "field 'use_default_code'", SwitchButton.class);
    target.use_pin_code = Utils.findRequiredViewAsType(source, R.id.use_pin_code, "field 'use_pin_code'", SwitchButton.class);
    target.pattern_settings = Utils.findRequiredView(source, R.id.pattern_settings, "field 'pattern_settings'");
    target.pin_settings = Utils.findRequiredView(source, R.id.pin_settings, "field 'pin_settings'");
    target.stealth_settings = Utils.findRequiredView(source, R.id.stealth_settings, "field 'stealth_settings'");
    target.textView = Utils.findRequiredViewAsType(source, R.id.fr_lang, "field 'textView'", TextView.class);
    target.dayNightSwitch = Utils.findRequiredViewAsType(source, R.id.dayornight, "field 'dayNightSwitch'", DayNightSwitch.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.settings_progress, "field 'progressBar'", ProgressBar.class);
    target.FprintLayout = Utils.findRequiredView(source, R.id.use_fingerprint_layout, "field 'FprintLayout'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.linearUpdatePrivacyOptions = Utils.findRequiredViewAsType(source, R.id.linearUpdatePrivacyOptions, "field 'linearUpdatePrivacyOptions'", LinearLayout.class);
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap does not start two activities.
    view = Utils.findRequiredView(source, R.id.change_pattern, "method 'change_pattern'");
    changePatternView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.change_pattern();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'privacy_policy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.privacy_policy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tutorial, "method 'tutorial'");
    tutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.tutorial();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_pin, "method 'change_pin'");
    changePinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.change_pin();
      }
    });
    // The security_ques_settings view is wired to change_ques, even though the id and method names
    // differ.
    view = Utils.findRequiredView(source, R.id.security_ques_settings, "method 'change_ques'");
    securityQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.change_ques();
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call. Clearing target first means any later call
   * fails fast.
   */
  @Override
  public void unbind() {
    Settings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding on to views once they are unbound.
    target.use_fprint = null;
    target.use_pattern = null;
    target.pattern_visible = null;
    target.use_pin = null;
    target.use_alert = null;
    target.use_stealth = null;
    target.use_default_code = null;
    target.use_pin_code = null;
    target.pattern_settings = null;
    target.pin_settings = null;
    target.stealth_settings = null;
    target.textView = null;
    target.dayNightSwitch = null;
    target.progressBar = null;
    target.FprintLayout = null;
    target.toolbar = null;
    target.linearUpdatePrivacyOptions = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into target.
    changePatternView.setOnClickListener(null);
    changePatternView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    tutorialView.setOnClickListener(null);
    tutorialView = null;
    changePinView.setOnClickListener(null);
    changePinView = null;
    securityQuestionView.setOnClickListener(null);
    securityQuestionView = null;
  }
}
