/*
 * Runs PIN setup as a sequence of steps: showStep installs a fresh PinLockListener whose
 * onComplete branch is fixed by the step it was created with. A new or forgotten-PIN user starts
 * at step 1 (enter), then step 2 (repeat). Otherwise step 3 first checks the stored "PIN", and
 * only a match leads on to step 1. When the repeat matches, the dialog's OK saves the PIN, clears
 * "is_forgot", writes a warning text file under LockBaseActivity.storageRoot and opens
 * SecurityQuestion with IsNew set. firstPin carries the step-1 entry into step 2 and into the
 * dialog.
 */
package com.evvovan.secure.lock;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Objects;

import na.LockPreferences;

import com.andrognito.pinlockview.PinLockListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class PinSetup extends LockBaseActivity {

    @BindView(R.id.setup_pin_lock_view)
    PinLockView pinLockView;

    @BindView(R.id.setup_indicator)
    TextView indicator;

    @BindView(R.id.txtoldnewpin)
    TextView oldNewPin;

    @BindView(R.id.indicator_dots)
    IndicatorDots mIndicatorDots;

    LockPreferences prefs;

    /**
     * Entry from step 1; compared in step 2, shown in the dialog title through setpintitle and
     * saved on OK.
     */
    String firstPin = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_pin_setup);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        prefs = new LockPreferences(this);

        // Either flag skips step 3, so the user goes straight to choosing a new PIN.
        if (prefs.getBoolean("NEW") || prefs.getBoolean("is_forgot")) {
            oldNewPin.setText(getString(R.string.typenewpin));
            showStep(1, getString(R.string.please_enter_your_new_pin));
        } else {
            showStep(3, getString(R.string.please_enter_your_old_pin));
        }

       // Links the dots so they follow the digits entered; this runs after the first showStep,
       // which only sets the listener and prompt.
       pinLockView.attachIndicatorDots(mIndicatorDots);
    }

    // step 1: enter the new PIN, 2: repeat it, 3: verify the old PIN
    private void showStep(final int step, final String message) {
        oldNewPin.setText(message);
        // Each call replaces the previous listener, so only the latest step reacts; the step is
        // captured per listener rather than kept in a field.
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onPinChange(final int pinLength, final String newPin) {
                // Mirrors the PIN typed so far into the indicator text on every digit change.
                indicator.setText(newPin);
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onComplete(final String pinComplete) {
                if (step == 1) {
                    firstPin = pinComplete;
                    // Clears the entry so the repeat starts empty, then switches to step 2.
                    pinLockView.resetPinLockView();
                    showStep(2, getString(R.string.please_enter_pin_again_to_verify));
                } else if (step == 2) {

                    // Mismatch: with NEW set the activity is recreated, so a new instance starts
                    // with firstPin null; otherwise the flow returns to step 1 in place.
                    if (!Objects.equals(firstPin, pinComplete)) {
                        if(prefs.getBoolean("NEW")){
                            recreate();
                        }else {
                            showStep(1, getString(R.string.please_enter_your_new_pin));
                            pinLockView.resetPinLockView();
                        }
                    } else {


                        // PINs match: nothing is stored until the dialog's OK, and the title shows
                        // firstPin through the setpintitle format string.
                        Typeface font = Typeface.createFromAsset(PinSetup.this.getApplicationContext().getAssets(), "fonts/AppFont.ttf");
                        new MaterialDialog.Builder(PinSetup.this)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(final MaterialDialog dialog, final DialogAction which) {

                                        // Clearing is_forgot means a later visit starts at step 3
                                        // and asks for the old PIN, unless NEW is still set.
                                        prefs.putBoolean("is_forgot",false);
                                        prefs.putString("PIN", firstPin);
                                        Intent i = new Intent(getApplicationContext(), SecurityQuestion.class);
                                        i.putExtra("IsNew",true);
                                        // Creates the file if absent and writes the warning string
                                        // into it before moving on to SecurityQuestion.
                                        String txt = LockBaseActivity.storageRoot + "/DO NOT DELETE.txt";
                                        com.blankj.utilcode.util.FileUtils.createOrExistsFile(txt);
                                        com.blankj.utilcode.util.FileIOUtils.writeFileFromString(txt,getString(R.string.warning));
                                        startActivity(i);
                                        finish();
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                                // Try again restarts at step 1; firstPin is overwritten by the
                                // next step-1 entry.
                                pinLockView.resetPinLockView();
                                oldNewPin.setText(getString(R.string.typenewpin));
                                showStep(1, getString(R.string.please_enter_your_new_pin));
                            }
                        })
                                .title(getString(R.string.setpintitle, firstPin))
                                .content(R.string.setpinsubtitle, true)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.try_again)
                                .theme(Theme.LIGHT)
                                .typeface(font, font)
                                .contentGravity(GravityEnum.START)
                                .titleGravity(GravityEnum.START)
                                .btnSelector(R.drawable.md_btn_selector_custom,
                                        DialogAction.POSITIVE)
                                .show();

                    }
                } else if(step==3){

                    // Compares with the stored PIN: a match moves to step 1, a miss shakes the
                    // view and keeps this step-3 listener in place.
                    if (Objects.equals(prefs.getString("PIN"), pinComplete)) {
                        showStep(1, getString(R.string.please_enter_your_new_pin));
                        pinLockView.resetPinLockView();
                    } else {
                        shakePinView();
                    }
                }

            }
        });
    }

    /**
     * Plays a shake on the PIN view and clears the entry as the animation starts, so the user
     * retypes from empty.
     */
    private void shakePinView() {

        YoYo.with(Techniques.Shake)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {

                        pinLockView.resetPinLockView();
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {
                    }
                })
                .playOn(pinLockView);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1234, the activity is recreated once drawing over other apps is allowed
        // on API 23 and above; other results are ignored.
        if (requestCode == 1234 ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.provider.Settings.canDrawOverlays(this)) {
                recreate();

            }
        }
    }
}
