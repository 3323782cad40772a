/*
 * ButterKnife binder for MainActivity: the constructor looks up the PIN, pattern and layout views
 * inside the given root view and stores them in the activity's fields, and wires the security
 * changer and forgot-PIN views to the activity's click methods; unbind reverses all of it.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;
    private View changerView;
    private View forgotPinView;

    /**
     * Each findRequired call throws, naming the quoted field, if the id is missing from the
     * layout, so a layout that drops one of these ids breaks binding here.
     */
    public MainActivity_ViewBinding(final MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.mPinLockView = Utils.findRequiredViewAsType(view, R.id.pin_lock_view, "field 'mPinLockView'", PinLockView.class);
        mainActivity.mIndicatorDots = Utils.findRequiredViewAsType(view, R.id.indicator_dots, "field 'mIndicatorDots'", IndicatorDots.class);
        mainActivity.mPatternLockView = Utils.findRequiredViewAsType(view, R.id.pattern_lock_view, "field 'mPatternLockView'", PatternLockView.class);
        mainActivity.pinLayout = Utils.findRequiredView(view, R.id.PinLayout, "field 'pinLayout'");
        mainActivity.patternLayout = Utils.findRequiredView(view, R.id.PatternLayout, "field 'patternLayout'");
        // The changer is looked up once as a plain View so it can serve both as the typed
        // ImageView field and as the click target kept in changerView for unbind.
        View temp = Utils.findRequiredView(view, R.id.security_changer, "field 'changer' and method 'setChanger'");
        mainActivity.changer = Utils.castView(temp, R.id.security_changer, "field 'changer'", ImageView.class);
        changerView = temp;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a double tap does not run setChanger twice.
        changerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                mainActivity.setChanger();
            }
        });
        temp = Utils.findRequiredView(view, R.id.forgot_pin, "field 'forgotPin' and method 'forgot'");
        mainActivity.forgotPin = Utils.castView(temp, R.id.forgot_pin, "field 'forgotPin'", TextView.class);
        forgotPinView = temp;
        forgotPinView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                mainActivity.forgot();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPinLockView = null;
        target.mIndicatorDots = null;
        target.mPatternLockView = null;
        target.pinLayout = null;
        target.patternLayout = null;
        target.changer = null;
        target.forgotPin = null;

        // Removing the listeners drops the anonymous classes' references to the activity, so these
        // views no longer keep it reachable.
        changerView.setOnClickListener(null);
        changerView = null;
        forgotPinView.setOnClickListener(null);
        forgotPinView = null;
    }
}
