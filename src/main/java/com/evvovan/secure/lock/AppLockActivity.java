/*
 * Shows a lock screen for the package named by the "pkgname" extra and unlocks only after a
 * matching PIN, pattern or biometric check. onCreate reads LockPreferences to choose which inputs
 * are active. It then wires listeners that compare input with the stored "PIN" and "PATTERN"
 * strings, and every success goes through unlock(). finish() clears the stored locked flag and
 * reports "sendIn" or "sendIn2" to the caller's ResultReceiver, depending on whether unlock() ran.
 * Failed attempts are counted per method, and once past a threshold they trigger IntruderCamera
 * into intrudersDir.
 */
package com.evvovan.secure.lock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import na.LockPreferences;

import qa.LockStateChecker;

import ra.IntruderCamera;

import xa.FingerprintHelper;

public class AppLockActivity extends LockBaseActivity {

    private PinLockView pinLockView;
    private PatternLockView patternLockView;
    private LinearLayout pinLayout, patternLayout;
    ImageView securityChanger, fingerprintImage;

    private IndicatorDots indicatorDots;
    private TextView appName;
    private ImageView appLogo;
    LockStateChecker themeManager;
    /**
     * The counters start at 1, so they count failures already made plus one; the thresholds below
     * are compared against that offset value.
     */
    int pinAttempts = 1, patternAttempts = 1 , fingerprintAttempts=1;

    String pkgName;
    /**
     * Only unlock() sets this, and finish() reads it to choose the result message, so any other
     * exit path reports failure.
     */
    boolean unlocked = false;
    BiometricPrompt.PromptInfo promptInfo;
    BiometricPrompt biometricPrompt;
    Executor executor;
    FingerprintHelper biometricChecker;

    /**
     * The flag must be set before finish(), because finish() builds the result from it.
     */
    void unlock() {
        unlocked = true;
        finish();
    }

    private boolean hasCameraPermission() {

        // The version test short-circuits, so checkSelfPermission (API 23+) is never called on
        // older devices, and those devices get false here.
        return android.os.Build.VERSION.SDK_INT>=23 && this.checkSelfPermission(android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Taking a View lets this method serve as the fingerprint image's click listener via a method
     * reference.
     */
    private void authenticateFingerprint(View v) {


        // promptInfo is built only when the device can authenticate; without it no prompt opens.
        if (promptInfo == null) return;
        biometricPrompt.authenticate(promptInfo);

    }

    private void initBiometricPrompt() {

        // Callbacks run on the executor, which onCreate sets to the main executor before calling
        // this, so toasts and finish() run on the UI thread.
        biometricPrompt = new BiometricPrompt(this,
                executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                ToastUtils.showShort("2131951689 " + errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();

                    // Failures 1 to 4 show 4, 3, 2 and 1 tries left; the counter then stays at 5.
                    if (fingerprintAttempts < 5) {

                        ToastUtils.showShort(getString(R.string.unable_to_recognize_fingerprint_you_have)+(5 - fingerprintAttempts)+" "+
                                getString( R.string.left));
                        fingerprintAttempts++;
                    } else {

                        ToastUtils.showShort(R.string.fingerprint_suspended_for_30_seconds);

                        // Because the counter never rises past 5, every failure from the fifth
                        // onward shows the suspension message and takes a picture.
                        new IntruderCamera(AppLockActivity.this,intrudersDir).takePicture();
                        }
                    }



            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                ToastUtils.showShort(R.string.authentication_succeeded);
                unlock();
            }

        });
    }

    private void bindViews() {

        pinLockView = findViewById(R.id.pin_lock_view);
        patternLockView = findViewById(R.id.pattern_lock_view);
        pinLayout = findViewById(R.id.PinLayout);
        patternLayout = findViewById(R.id.PatternLayout);

        securityChanger = findViewById(R.id.security_changer);
        fingerprintImage = findViewById(R.id.fingerprint_image);
        indicatorDots = findViewById(R.id.indicator_dots);
        appName = findViewById(R.id.app_name);
        appLogo = findViewById(R.id.app_logo);

        // The changer toggles between the PIN and pattern layouts; onCreate hides it unless both
        // are enabled.
        securityChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChanger();
            }
        });
    }

    @Override
    public void finish() {
        // The locked flag is cleared on every exit, including the back press and the redirect to
        // the intro, not only on a successful unlock.
        LockPreferences preferences = new LockPreferences(getApplicationContext());
        preferences.setLocked(false, getApplicationContext());
        // Report the unlock result back to the caller
        ResultReceiver resultReceiver = getIntent().getParcelableExtra("KEY_RECEIVER");
        Bundle bundle = new Bundle();
        if (unlocked) {
            bundle.putString("KEY_MESSAGE", "sendIn");
        } else {
            bundle.putString("KEY_MESSAGE", "sendIn2");
        }
        resultReceiver.send(Activity.RESULT_OK, bundle);
        super.finish();
    }


    /**
     * With backupIsPIN true, the prompt allows a fallback: strong biometrics only on API 30 and
     * above, device credential below it. With false, BiometricPrompt requires negative button
     * text, so a cancel button is set. onCreate only passes false.
     */
    public void buildPromptInfo(int title, int subTitle, int description, boolean backupIsPIN) {


        if (backupIsPIN) {

            if (Build.VERSION.SDK_INT >= 30) {

                promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getString(title))
                        .setSubtitle(getString(subTitle))
                        .setDescription(getString(description))
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                        .build();

            } else  {
                promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getString(title))
                        .setSubtitle(getString(subTitle))
                        .setDescription(getString(description))
                        .setDeviceCredentialAllowed(true)
                        .build();
            }



        } else {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(title))
                    .setSubtitle(getString(subTitle))
                    .setDescription(getString(description))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .build();
        }


    }

    /**
     * First-run defaults: PIN on, pattern and fingerprint off, pattern dots visible, and "NEW"
     * true. "PATTERN" holds the literal text "null" until a pattern is saved.
     */
    public void initDefaultSettings() {
        LockPreferences preferences = new LockPreferences(this);
        preferences.putBoolean("NEW", true);
        preferences.putBoolean("FPRINT", false);
        preferences.putBoolean("UPATTERN", false);
        preferences.putBoolean("PVISIBLE", true);
        preferences.putBoolean("UPIN", true);
        preferences.putBoolean("ALERTS", false);
        preferences.putBoolean("STEALTH", false);
        preferences.putBoolean("DEFAULTCODE", true);
        preferences.putBoolean("PINCODE", true);
        preferences.putString("LANGUAGE", "en");
        preferences.putString("PATTERN", "null");
        preferences.putBoolean("Overlay", false);
    }

    /**
     * Clears the whole activity stack, then brings the launcher forward so the locked app is not
     * shown underneath.
     */
    void goHome() {
        ActivityUtils.finishAllActivities();

        final Intent intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_HOME);

        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity while unlocked is false, so the caller
        // receives "sendIn2" before the home screen opens.
        super.onBackPressed();
        goHome();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);

        bindViews();

        LockPreferences preferences = new LockPreferences(this);

        themeManager = new LockStateChecker(this);

        // Missing "NEW" means a first run; the defaults store "NEW" as true, so the next check
        // sends the user to IntroActivity.
        if (!preferences.contains("NEW"))
            initDefaultSettings();

        // The return keeps the rest of setup from running on an activity that is already
        // finishing.
        if (preferences.getBoolean("NEW")) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        } else {
            if (themeManager.isNightMode())
                themeManager.applyTheme(R.style.AppTheme_Base_Night);
            else
                themeManager.applyTheme(R.style.AppTheme_Base_Light);
        }

        // This stays set while the lock screen is up, and finish() resets it.
        preferences.setLocked(true, this);

        Utils.init(getApplication());

        biometricChecker = new FingerprintHelper(this);

        // This must be assigned before initBiometricPrompt(), which hands it to the
        // BiometricPrompt.
        executor = ContextCompat.getMainExecutor(this);

        initBiometricPrompt();

        // On a device that can't authenticate, promptInfo stays null and the fingerprint button
        // does nothing.
        if (biometricChecker.canAuthenticate()) {
            buildPromptInfo(R.string.biometric_authentication, R.string.use_your_fingerprint_to_authenticate, R.string.this_app_uses_your_makes_use_of_device_biometrics_user_fingerprint_to_authenticate_the_dialog, false);
        }

        fingerprintImage.setOnClickListener(this::authenticateFingerprint);

        Intent intent = getIntent();
        if (intent != null) {
            pkgName = intent.getStringExtra("pkgname");
            Log.e("PKGNAME", pkgName);
            try {

                // If the package is not found, the exception is only printed and the default name
                // and logo stay.
                PackageInfo info = getPackageManager().getPackageInfo(pkgName, 0);
                Glide.with(this).load(info.applicationInfo.loadIcon(getPackageManager())).into(appLogo);
                appName.setText(info.applicationInfo.loadLabel(getPackageManager()));

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("INTENT", "pkgname");
        }

        if (preferences.getBoolean("STEALTH")) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, AppLockActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        pinLockView.attachIndicatorDots(indicatorDots);

        // The changer is useful only when both methods are on; otherwise it is hidden.
        if (!(preferences.getBoolean("UPATTERN") && preferences.getBoolean("UPIN")))
            securityChanger.setVisibility(View.GONE);
        // With the PIN off, the pattern shows in place of the keypad.
        if (!preferences.getBoolean("UPIN") && preferences.getBoolean("UPATTERN"))
            setChanger();

        // With fingerprint enabled, the prompt opens at once instead of waiting for a tap.
        if (preferences.getBoolean("FPRINT")) {
            fingerprintImage.setVisibility(View.VISIBLE);
            authenticateFingerprint(fingerprintImage);
        }


        if (preferences.getBoolean("UPATTERN")) {

            // With PVISIBLE false, the drawn path is hidden while the user traces it.
            if (!preferences.getBoolean("PVISIBLE"))
                patternLockView.setInStealthMode(true);
            else
                patternLockView.setInStealthMode(false);

            patternLockView.addPatternLockListener(new PatternLockViewListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {

                }

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {
                    // The drawn dots are turned into PatternLockUtils' string form and compared
                    // with the stored string; Objects.equals also handles a missing stored value.
                    if (Objects.equals(PatternLockUtils.patternToString(patternLockView, pattern), preferences.getString("PATTERN"))) {
                        patternLockView.clearPattern();
                        unlock();
                    } else {

                        if (preferences.getBoolean("ALERTS")) {
                            // With ALERTS on, failures 1 and 2 raise the counter to 3, and every
                            // failure from the third takes a picture. Without ALERTS, nothing is
                            // counted.
                            if (patternAttempts < 3) {
                                patternAttempts++;
                            } else {
                                new IntruderCamera(AppLockActivity.this,intrudersDir).takePicture();
                            }

                        }

                        // On a mismatch, the view shakes and is cleared so a new attempt can
                        // start.
                        YoYo.with(Techniques.RubberBand)
                                .duration(700)
                                .playOn(findViewById(R.id.pattern_lock_view));
                        patternLockView.clearPattern();
                    }
                }

                @Override
                public void onCleared() {

                }
            });
        }

        if (preferences.getBoolean("UPIN")) {

            pinLockView.setPinLockListener(new PinLockListener() {
                @Override
                public void onPinChange(int pinLength, String intermediatePin) {

                }

                @Override
                public void onComplete(String pin) {

                    // The entered PIN string must equal the stored "PIN" exactly.
                    if (Objects.equals(pin, preferences.getString("PIN"))) {
                        pinLockView.resetPinLockView();
                        unlock();
                    } else {
                        YoYo.with(Techniques.Shake)
                                .duration(700)
                                .playOn(pinLockView);
                        pinLockView.resetPinLockView();


                        if (preferences.getBoolean("ALERTS")) {
                            // This follows the same three-failure rule as the pattern listener,
                            // but on API 23 and above it takes a picture only if camera permission
                            // is granted.
                            if (pinAttempts < 3) {
                                pinAttempts++;

                            } else if (Build.VERSION.SDK_INT >= 23) {
                                if (hasCameraPermission()) {
                                    new IntruderCamera(AppLockActivity.this, intrudersDir).takePicture();
                                }
                            } else {

                                // Below API 23, permissions are granted at install time, so no
                                // runtime check is made.
                                new IntruderCamera(AppLockActivity.this, intrudersDir).takePicture();
                            }
                        }


                    }
                }

                @Override
                public void onEmpty() {

                }

            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Clears both inputs so a half-entered PIN or pattern doesn't carry over. It then swaps which
     * layout is visible, and the icon shows the method the user can switch to. If neither layout
     * is visible, nothing changes.
     */
    void setChanger() {
        //empty patterns and pin
        pinLockView.resetPinLockView();
        patternLockView.clearPattern();

        if (pinLayout.getVisibility() == View.VISIBLE) {
            pinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.VISIBLE);
            securityChanger.setImageDrawable(getResources().getDrawable(R.drawable.dial));
        } else if (patternLayout.getVisibility() == View.VISIBLE) {
            patternLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
            securityChanger.setImageDrawable(getResources().getDrawable(R.drawable.pattern));
        }
    }


}
