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

import preferences.LockPreferences;

import s2.c_2;

import y1.b_2;
import y1.e_2;
import y1.f_2;
import y1.p_2;

/**
 * PIN setup screen. The PIN is stored under "PIN". The "NEW" and "is_forgot" flags skip checking
 * the old PIN.
 */
public class PinSetup extends LockBaseActivity {

    @BindView
    PinLockView pinLockView;

    @BindView
    TextView indicator;

    @BindView
    TextView oldNewPin;

    @BindView
    IndicatorDots mIndicatorDots;

    LockPreferences prefs;

    String firstPin = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_pin_setup);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        prefs = new LockPreferences(this);

        // A first run or a forgotten PIN starts at step 1. Otherwise the old PIN must be verified
        // first (step 3).
        if (prefs.getBoolean("NEW") || prefs.getBoolean("is_forgot")) {
            oldNewPin.setText(getString(R.string.typenewpin));
            showStep(1, getString(R.string.please_enter_your_new_pin));
        } else {
            showStep(3, getString(R.string.please_enter_your_old_pin));
        }

       // The dots are attached once. showStep only swaps the listener, so the same indicator
       // serves every step.
       pinLockView.attachIndicatorDots(mIndicatorDots);
    }

    // step 1: enter the new PIN, 2: repeat it, 3: verify the old PIN
    private void showStep(final int step, final String message) {
        // Each call installs a new listener that captures step. The step advances only when
        // showStep is called again.
        oldNewPin.setText(message);
        pinLockView.setPinLockListener(new c_2() {
            @Override
            public void a(final int pinLength, final String newPin) {
                indicator.setText(newPin);
            }

            @Override
            public void c() {

            }

            @Override
            public void b(final String pinComplete) {
                if (step == 1) {
                    // Kept in a field so that step 2 and the confirm dialog compare against and
                    // save this value.
                    firstPin = pinComplete;
                    pinLockView.W1();
                    showStep(2, getString(R.string.please_enter_pin_again_to_verify));
                } else if (step == 2) {

                    // On a mismatch in the NEW flow, recreate() rebuilds the activity, which also
                    // discards firstPin. Otherwise input returns to step 1.
                    if (!Objects.equals(firstPin, pinComplete)) {
                        if(prefs.getBoolean("NEW")){
                            recreate();
                        }else {
                            showStep(1, getString(R.string.please_enter_your_new_pin));
                            pinLockView.W1();
                        }
                    } else {


                        // The dialog title shows the PIN itself through setpintitle's format
                        // argument.
                        Typeface font = Typeface.createFromAsset(PinSetup.this.getApplicationContext().getAssets(), "fonts/AppFont.ttf");
                        new f_2.d_2(PinSetup.this)
                                .q(new f_2.g_2() {
                                    @Override
                                    public void a(final f_2 dialog, final b_2 which) {

                                        // Clearing is_forgot means the next visit asks for the old
                                        // PIN, unless NEW is still set.
                                        prefs.putBoolean("is_forgot",false);
                                        prefs.putString("PIN", firstPin);
                                        Intent i = new Intent(getApplicationContext(), SecurityQuestion.class);
                                        i.putExtra("IsNew",true);
                                        String txt = LockBaseActivity.storageRoot + "/DO NOT DELETE.txt";
                                        com.blankj.utilcode.util.e_2.f(txt);
                                        com.blankj.utilcode.util.d_2.i(txt,getString(R.string.warning));
                                        startActivity(i);
                                        finish();
                                    }
                                }).p(new f_2.g_2() {
                            @Override
                            public void a(final f_2 dialog, final b_2 which) {
                                pinLockView.W1();
                                oldNewPin.setText(getString(R.string.typenewpin));
                                showStep(1, getString(R.string.please_enter_your_new_pin));
                            }
                        })
                                .w(getString(R.string.setpintitle, firstPin))
                                .i(R.string.setpinsubtitle, true)
                                .r(R.string.ok)
                                .m(R.string.try_again)
                                .u(p_2.LIGHT)
                                .y(font, font)
                                .k(e_2.START)
                                .x(e_2.START)
                                .b(R.drawable.md_btn_selector_custom,
                                        b_2.POSITIVE)
                                .t();

                    }
                } else if(step==3){

                    // A wrong old PIN only plays the shake. step stays 3, so the user can retry at
                    // once.
                    if (Objects.equals(prefs.getString("PIN"), pinComplete)) {
                        showStep(1, getString(R.string.please_enter_your_new_pin));
                        pinLockView.W1();
                    } else {
                        shakePinView();
                    }
                }

            }
        });
    }

    private void shakePinView() {

        YoYo.with(Techniques.Shake)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {

                        pinLockView.W1();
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

        // Only request code 1234 is handled. The screen is rebuilt only when overlay permission is
        // now granted; below API 23 nothing happens.
        if (requestCode == 1234 ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.provider.Settings.canDrawOverlays(this)) {
                recreate();

            }
        }
    }
}
