/*
 * Lets the user set or change an unlock pattern stored in LockPreferences under "PATTERN".
 * onCreate binds the views, then registers one listener whose onComplete turns the drawn dots into
 * a string and branches on the stored value and the stage field. With no stored pattern (the text
 * "null") any drawing goes straight to a confirm dialog. Otherwise stage 0 requires redrawing the
 * stored pattern, and only a match moves to stage 1, where the next drawing is offered for saving.
 * Accepting the dialog writes "PATTERN", sets "UPATTERN" and closes the activity, and back is
 * refused while no pattern is stored.
 */
package com.evvovan.secure.lock;

import android.animation.Animator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andrognito.patternlockview.PatternLockView;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

import na.LockPreferences;

import java.util.Objects;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class PatternSetup extends LockBaseActivity {

    @BindView(R.id.setup_pattern_lock_view)
    PatternLockView patternLockView;
    @BindView(R.id.txtoldnewpattern)
    TextView oldNewPattern;
    // 0 while the old pattern must be confirmed, 1 once a new one may be drawn
    int stage = 0;

    /**
     * Set in onCreate and read again on every completed drawing and back press, so the stored
     * pattern is looked up afresh each time rather than cached.
     */
    LockPreferences prefs;

    /**
     * Latest completed drawing from PatternLockUtils.patternToString; the dialog's OK callback
     * reads this field, not a captured copy, so it saves whatever drawing was completed last.
     */
    String drawnPattern = null;

    /**
     * Leaving is blocked until a pattern exists: while "PATTERN" still reads as the text "null",
     * back only shows a toast and the activity stays open.
     */
    @Override
    public void onBackPressed() {

        if (Objects.equals(prefs.getString("PATTERN"), "null")) {
            ToastUtils.showShort(R.string.please_set_a_pattern_first);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so the content view already exists when the
        // base class's onCreate runs.
        setContentView(R.layout.activity_pattern_setup);
        super.onCreate(savedInstanceState);
        // Fills patternLockView and oldNewPattern through PatternSetup_ViewBinding; both must be
        // bound before the text is set and the listener attached below.
        ButterKnife.bind(this);


        prefs = new LockPreferences(this);
        getWindow();

        // First-time setup: with no stored pattern there is nothing to confirm, so the prompt asks
        // for a new pattern at once; otherwise the layout's own text stays.
        if (Objects.equals(prefs.getString("PATTERN"), "null")) {
            oldNewPattern.setText(getString(R.string.drawnewpattern));
        }
        patternLockView.addPatternLockListener(new com.andrognito.patternlockview.listener.PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {

                // Encodes the dot list as a string using the view's grid, so stored and drawn
                // patterns are compared with plain string equality.
                drawnPattern = com.andrognito.patternlockview.utils.PatternLockUtils.patternToString(patternLockView, pattern);
                // Branch order matters: the no-pattern case is checked first, so stage is never
                // consulted and every drawing goes to the confirm dialog until one is saved.
                if (Objects.equals(prefs.getString("PATTERN"), "null")) {
                    Typeface font = Typeface.createFromAsset(PatternSetup.this.getApplicationContext().getAssets(), "fonts/AppFont.ttf");
                    new MaterialDialog.Builder(PatternSetup.this)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(final MaterialDialog dialog, final DialogAction which) {

                                    // Stores the drawing and sets the UPATTERN flag, then finish()
                                    // closes the activity.
                                    prefs.putString("PATTERN", drawnPattern);
                                    prefs.putBoolean("UPATTERN",true);

                                    finish();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(final MaterialDialog dialog, final DialogAction which) {
                            // Only clears the grid; nothing is stored, so the next drawing comes
                            // back through this same branch.
                            patternLockView.clearPattern();
                        }
                    })
                            .title(R.string.setpatterntitle)
                            .content(R.string.setpatternsubtitle, true)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.try_again)
                            .theme(Theme.LIGHT)
                            .typeface(font, font)
                            .contentGravity(GravityEnum.START)
                            .titleGravity(GravityEnum.START)
                            .btnSelector(R.drawable.md_btn_selector_custom,
                                    DialogAction.POSITIVE)
                            .show();

                } else if (Objects.equals(prefs.getString("PATTERN"), drawnPattern)
                        && stage == 0) {

                    // Old pattern confirmed: stage 1 makes later completions skip both stage-0
                    // branches and reach the save dialog further down.
                    stage = 1;
                    patternLockView.clearPattern();
                    oldNewPattern.setText(getString(R.string.drawnewpattern));
                } else if (!Objects.equals(prefs.getString("PATTERN"), drawnPattern)
                        && stage == 0) {

                    // Wrong old pattern: the view bounces and is cleared as the animation starts,
                    // while stage stays 0, so the user must keep drawing the old pattern.
                    YoYo.with(Techniques.RubberBand)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(final Animator animation) {

                                    patternLockView.clearPattern();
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
                            .playOn(patternLockView);


                } else if (stage == 1) {
                    // Stage 1: whatever is drawn next, even the old pattern again, is offered for
                    // saving with the same dialog as first-time setup.
                    Typeface font = Typeface.createFromAsset(PatternSetup.this.getApplicationContext().getAssets(), "fonts/AppFont.ttf");
                    new MaterialDialog.Builder(PatternSetup.this)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(final MaterialDialog dialog, final DialogAction which) {

                                    // Overwrites the old pattern; UPATTERN is set true here just
                                    // as on first setup.
                                    prefs.putString("PATTERN", drawnPattern);
                                    prefs.putBoolean("UPATTERN",true);

                                    finish();
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(final MaterialDialog dialog, final DialogAction which) {
                            // Declining leaves stage at 1, so the next drawing is again offered
                            // for saving without reconfirming the old pattern.
                            patternLockView.clearPattern();
                        }
                    })
                            .title(R.string.setpatterntitle)
                            .content(R.string.setpatternsubtitle, true)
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
            }

            @Override
            public void onCleared() {
            }
        });
    }
}
