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

import preferences.LockPreferences;

import util.StringUtils;

import y1.b_2;
import y1.e_2;
import y1.f_2;
import y1.p_2;

/**
 * Screen for setting or changing the lock pattern. The stored pattern is kept under "PATTERN", and
 * the literal string "null" there means no pattern has been set yet.
 */
public class PatternSetup extends LockBaseActivity {

    @BindView
    PatternLockView patternLockView;
    @BindView
    TextView oldNewPattern;
    // 0 while the old pattern must be confirmed, 1 once a new one may be drawn
    int stage = 0;

    LockPreferences prefs;

    String drawnPattern = null;

    @Override
    public void onBackPressed() {

        // Back is refused until a pattern has been saved, so the user cannot leave this screen
        // without one.
        if (StringUtils.equal(prefs.getString("PATTERN"), "null")) {
            ToastUtils.s(R.string.please_set_a_pattern_first);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so LockBaseActivity's onCreate already runs
        // with the content view in place.
        setContentView(R.layout.activity_pattern_setup);
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);


        prefs = new LockPreferences(this);
        getWindow();

        // With nothing stored, there is no old pattern to confirm, so the prompt goes straight to
        // a new one. stage stays 0, and the first branch of the listener handles this case.
        if (StringUtils.equal(prefs.getString("PATTERN"), "null")) {
            oldNewPattern.setText(getString(R.string.drawnewpattern));
        }
        patternLockView.h(new q2.a_2() {
            @Override
            public void c() {
            }

            @Override
            public void b(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void a(List<PatternLockView.Dot> pattern) {

                // drawnPattern is a field rather than a local, so dialog callbacks that run later
                // save the most recent drawing.
                drawnPattern = r2.a_2.a(patternLockView, pattern);
                // First-time setup: a single drawing goes straight to the confirm dialog, with no
                // repeat entry to compare against.
                if (StringUtils.equal(prefs.getString("PATTERN"), "null")) {
                    Typeface font = Typeface.createFromAsset(PatternSetup.this.getApplicationContext().getAssets(), "fonts/AppFont.ttf");
                    new f_2.d_2(PatternSetup.this)
                            .q(new f_2.g_2() {
                                @Override
                                public void a(final f_2 dialog, final b_2 which) {

                                    // Every save path writes both PATTERN and UPATTERN=true before
                                    // finish().
                                    prefs.putString("PATTERN", drawnPattern);
                                    prefs.putBoolean("UPATTERN",true);

                                    finish();
                                }
                            }).p(new f_2.g_2() {
                        @Override
                        public void a(final f_2 dialog, final b_2 which) {
                            patternLockView.l();
                        }
                    })
                            .v(R.string.setpatterntitle)
                            .i(R.string.setpatternsubtitle, true)
                            .r(R.string.ok)
                            .m(R.string.try_again)
                            .u(p_2.LIGHT)
                            .y(font, font)
                            .k(e_2.START)
                            .x(e_2.START)
                            .b(R.drawable.md_btn_selector_custom,
                                    b_2.POSITIVE)
                            .t();

                } else if (StringUtils.equal(prefs.getString("PATTERN"), drawnPattern)
                        && stage == 0) {

                    // The old pattern matched. From now on, each drawing falls through to the
                    // stage == 1 branch.
                    stage = 1;
                    patternLockView.l();
                    oldNewPattern.setText(getString(R.string.drawnewpattern));
                } else if (!StringUtils.equal(prefs.getString("PATTERN"), drawnPattern)
                        && stage == 0) {

                    // A wrong old pattern leaves stage at 0, so no new pattern is accepted until
                    // the old one is matched.
                    YoYo.with(Techniques.RubberBand)
                            .withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(final Animator animation) {

                                    patternLockView.l();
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
                    // stage is never reset after 1. Every later drawing reopens this dialog, and
                    // only the handler that stores the pattern ends the screen.
                    Typeface font = Typeface.createFromAsset(PatternSetup.this.getApplicationContext().getAssets(), "fonts/AppFont.ttf");
                    new f_2.d_2(PatternSetup.this)
                            .q(new f_2.g_2() {
                                @Override
                                public void a(final f_2 dialog, final b_2 which) {

                                    prefs.putString("PATTERN", drawnPattern);
                                    prefs.putBoolean("UPATTERN",true);

                                    finish();
                                }
                            }).p(new f_2.g_2() {
                        @Override
                        public void a(final f_2 dialog, final b_2 which) {
                            patternLockView.l();
                        }
                    })
                            .v(R.string.setpatterntitle)
                            .i(R.string.setpatternsubtitle, true)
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
            }

            @Override
            public void d() {
            }
        });
    }
}
