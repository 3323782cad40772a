/*
 * Lock screen that unlocks the app with a PIN, a pattern or a biometric prompt and opens
 * Navigation on success. onCreate seeds defaults on first run, sends new users to IntroActivity,
 * may start checkRunningAppsService, and then sets up each unlock method from the UPIN, UPATTERN,
 * PVISIBLE and FPRINT flags. The PIN and pattern listeners compare input with the stored PIN and
 * PATTERN strings. Repeated failures with ALERTS on make IntruderCamera take a photo into
 * intrudersDir. onPause may start a poller for the all-files-access grant, and onResume and
 * onDestroy shut that poller down.
 */
package com.evvovan.secure.lock;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evvovan.secure.lock.Services.checkRunningAppsService;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import na.LockPreferences;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import qa.LockStateChecker;

import com.andrognito.patternlockview.utils.PatternLockUtils;

import ra.IntruderCamera;

import com.andrognito.pinlockview.PinLockListener;

import app.update.UpdateChecker;

import java.util.Objects;

import xa.FingerprintHelper;

public class MainActivity extends LockBaseActivity {

    private LockPreferences prefs;
    @BindView(R.id.forgot_pin)
    TextView forgotPin;
    @BindView(R.id.security_changer)
    ImageView changer;
    @BindView(R.id.indicator_dots)
    IndicatorDots mIndicatorDots;
    @BindView(R.id.pin_lock_view)
    PinLockView mPinLockView;
    @BindView(R.id.pattern_lock_view)
    PatternLockView mPatternLockView;
    @BindView(R.id.PinLayout)
    View pinLayout;
    @BindView(R.id.PatternLayout)
    View patternLayout;
    /**
     * Failure counters start at 1 and stop rising at 2. With ALERTS on, the first wrong PIN or
     * pattern moves the counter to 2. The second and every later failure take an intruder photo.
     * The counters only advance while ALERTS is on.
     */
    int pinAttempts = 1;
    int patternAttempts = 1;
    /**
     * Counts failed fingerprint matches; it rises whatever the ALERTS setting.
     */
    int fingerprintAttempts = 1;
    FingerprintHelper fingerprintHelper;
    BiometricPrompt biometricPrompt;
    Executor executor;
    BiometricPrompt.PromptInfo promptInfo;
    ImageView fingerprintImage;

    private LockPreferences storagePrefs;
    /**
     * Created in onPause only while a permission request is flagged. onResume and onDestroy shut
     * it down.
     */
    private ScheduledExecutorService permissionPoller;
    public UpdateChecker startupTask;
    LockStateChecker themeHelper;

    /**
     * Runtime camera check on API 23 and up; below 23 it returns false. For that reason the PIN
     * listener handles older versions in a separate branch instead of calling this.
     */
    private boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { // Permission is not granted
                return false;
            } else { // Permission has already been granted
                return true;
            }
        } else return false;
    }

    /**
     * Does nothing when promptInfo was never built, which happens when FingerprintHelper reported
     * that it cannot authenticate.
     */
    private void authenticateFingerprint(View view) {
        if (promptInfo != null) {
            biometricPrompt.authenticate(promptInfo);
        }
    }

    @OnClick
    void forgot() {
        startActivity(new Intent(MainActivity.this, ForgotPin.class));
        finish();
    }

    /**
     * Callbacks run on the executor set in onCreate, the main-thread executor, so they can show
     * toasts and start activities. An error shows a toast with errString. A failed match counts
     * against fingerprintAttempts. A success opens Navigation and closes the lock screen.
     */
    private void createBiometricPrompt() {
        biometricPrompt = new BiometricPrompt(MainActivity.this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode,
                          @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                ToastUtils.showShort("2131951689 " + errString);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // The first failure shows a toast that includes 3 - fingerprintAttempts, which is
                // 2. From the second failure on, the suspension toast appears, plus an intruder
                // photo when ALERTS is on.
                if (fingerprintAttempts < 2) {

                    ToastUtils.showShort("2131952116 " + (3 - fingerprintAttempts) + " 2131951867");
                    fingerprintAttempts++;
                } else {
                    ToastUtils.showShort(R.string.fingerprint_suspended_for_30_seconds);
                    if (prefs.getBoolean("ALERTS")) {
                        new IntruderCamera(MainActivity.this, intrudersDir).takePicture();
                    }
                }
            }

            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                ToastUtils.showShort(R.string.authentication_succeeded);
                startActivity(new Intent(MainActivity.this, Navigation.class));
                finish();
            }
        });
    }

    /**
     * Builds promptInfo from string resource ids. With backupIsPIN true, API 30 and up asks for
     * strong biometrics only, and older versions allow the device credential. With it false, a
     * Cancel negative button is set, which BiometricPrompt requires when no credential fallback is
     * allowed. onCreate only passes false.
     */
    public void buildPromptInfo(
            int title, int subtitle, int description, boolean backupIsPIN) {
        if (backupIsPIN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getString(title))
                        .setSubtitle(getString(subtitle))
                        .setDescription(getString(description))
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                        .build();
            } else {
                promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getString(title))
                        .setSubtitle(getString(subtitle))
                        .setDescription(getString(description))
                        .setDeviceCredentialAllowed(true)
                        .build();
            }

        } else {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(title))
                    .setSubtitle(getString(subtitle))
                    .setDescription(getString(description))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .build();
        }
    }


    /**
     * First-run defaults: PIN on, pattern, fingerprint, ALERTS and STEALTH off, pattern visible,
     * and NEW true so the next check routes to the intro. PATTERN starts as the four-letter text
     * null, not as an absent value.
     */
    public void setDefaultPreferences() {
        LockPreferences prefs1 = new LockPreferences(this);
        prefs1.putBoolean("NEW", true);
        prefs1.putBoolean("FPRINT", false);
        prefs1.putBoolean("UPATTERN", false);
        prefs1.putBoolean("PVISIBLE", true);
        prefs1.putBoolean("UPIN", true);
        prefs1.putBoolean("ALERTS", false);
        prefs1.putBoolean("STEALTH", false);
        prefs1.putBoolean("DEFAULTCODE", false);
        prefs1.putBoolean("PINCODE", true);
        prefs1.putString("LANGUAGE", "en");
        prefs1.putString("PATTERN", "null");
        prefs1.putBoolean("Overlay", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        prefs = new LockPreferences(this);
        themeHelper = new LockStateChecker(this);
        startupTask = new UpdateChecker(this);
        startupTask.checkForUpdates();
        storagePrefs = new LockPreferences(this);
        storagePrefs.setAskingPermission(false, this);
        // A missing NEW entry marks the very first run, so the defaults are written only once.
        if (!prefs.contains("NEW")) {
            setDefaultPreferences();
        }
        // finish() only schedules the close, so the rest of onCreate still runs on the intro path.
        // The theme is applied only when the intro is skipped.
        if (prefs.getBoolean("NEW")) {
            startActivity(new Intent(MainActivity.this, IntroActivity.class));
            // close this activity
            finish();
        } else if (themeHelper.isNightMode()) {
            themeHelper.applyTheme(R.style.AppTheme_Base_Night);
        } else {
            themeHelper.applyTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        // Initialises the utility library with the application, which ToastUtils relies on in the
        // listeners below.
        Utils.init(getApplication());
        fingerprintImage = (ImageView) findViewById(R.id.fingerprint_image);

        // Starts checkRunningAppsService only when the applock entry exists and is true. API 26
        // and up requires the foreground-service start, posted to run after onCreate; older
        // versions use a plain startService.
        if (prefs.contains("applock") && prefs.getBoolean("applock")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Intent foregroundService = new Intent(getBaseContext(), checkRunningAppsService.class);
                        ContextCompat.startForegroundService(MainActivity.this, foregroundService);

                    }
                });
            } else {

                Intent i = new Intent(getBaseContext(), checkRunningAppsService.class);
                startService(i);

            }
        }


        ButterKnife.bind(this);

        getWindow();


        fingerprintHelper = new FingerprintHelper(this);
        // Main-thread executor, so biometric callbacks arrive on the UI thread.
        executor = ContextCompat.getMainExecutor(this);
        createBiometricPrompt();
        // Builds the prompt only when the device can authenticate. Otherwise promptInfo stays
        // null, and both the automatic prompt below and the fingerprint icon do nothing.
        if (fingerprintHelper.canAuthenticate()) {
            buildPromptInfo(
                    R.string.biometric_authentication,
                    R.string.use_your_fingerprint_to_authenticate,
                    R.string.this_app_uses_your_makes_use_of_device_biometrics_user_fingerprint_to_authenticate_the_dialog,
                    false);
        }
        fingerprintImage.setOnClickListener(view -> authenticateFingerprint(view));
        // With STEALTH on, this activity's component is set to enabled without killing the app
        // process.
        if (prefs.getBoolean("STEALTH")) {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, MainActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        //Pin
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        // The switch icon is useful only when both PIN and pattern are on, so it is hidden if
        // either one is off.
        if (!prefs.getBoolean("UPATTERN") || !prefs.getBoolean("UPIN")) {
            changer.setVisibility(View.GONE);
        }
        // With the PIN off, the pattern shows in place of the keypad.
        if (!prefs.getBoolean("UPIN") && prefs.getBoolean("UPATTERN")) {
            setChanger();
        }
        // The forgot link appears only when a question_id entry exists in the preferences.
        if (!prefs.contains("question_id")) {
            forgotPin.setVisibility(View.GONE);
        } else {
            forgotPin.setVisibility(View.VISIBLE);
        }
        // With FPRINT on, the fingerprint icon is shown and, when promptInfo exists, the prompt
        // opens at once without waiting for a tap.
        if (prefs.getBoolean("FPRINT")) {
            fingerprintImage.setVisibility(View.VISIBLE);
            if (promptInfo != null) {
                biometricPrompt.authenticate(promptInfo);
            }
        }
        if (prefs.getBoolean("UPATTERN")) {
            // PVISIBLE false puts the pattern view in stealth mode, so the drawn path is not shown
            // while the user draws.
            if (!prefs.getBoolean("PVISIBLE")) {
                mPatternLockView.setInStealthMode(true);
            } else {
                mPatternLockView.setInStealthMode(false);
            }
            mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {

                }

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {

                    // PatternLockUtils turns the drawn dots into a string, which is compared as
                    // text with the stored PATTERN.
                    String phrase = PatternLockUtils.patternToString(mPatternLockView, pattern);
                    if (Objects.equals(phrase, prefs.getString("PATTERN"))) {
                        mPatternLockView.clearPattern();
                        startActivity(new Intent(MainActivity.this, Navigation.class));
                        finish();
                    } else {
                        // Mismatch path: the attempt counter and intruder photo apply only with
                        // ALERTS on. The shake animation and pattern clear happen in every case.
                        if (prefs.getBoolean("ALERTS")) {
                            if (patternAttempts < 2) {
                                patternAttempts++;
                            } else {
                                new IntruderCamera(MainActivity.this, intrudersDir).takePicture();
                            }
                        }
                        YoYo.with(Techniques.RubberBand)
                                .duration(700)
                                .playOn(findViewById(R.id.pattern_lock_view));
                        mPatternLockView.clearPattern();
                    }
                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onCleared() {

                }
            });
        }
        if (prefs.getBoolean("UPIN")) {
            mPinLockView.setPinLockListener(new PinLockListener() {
                @Override
                public void onPinChange(int pinLength, String intermediatePin) {
                }

                @Override
                public void onComplete(String pin) {

                    // Success opens Navigation, then clears the entered digits before finishing.
                    if (Objects.equals(pin, prefs.getString("PIN"))) {
                        startActivity(new Intent(MainActivity.this, Navigation.class));
                        mPinLockView.resetPinLockView();
                        finish();
                    } else {

                        // A wrong PIN shakes the keypad and clears the entry whatever the ALERTS
                        // setting.
                        YoYo.with(Techniques.Shake)
                                .duration(700)
                                .playOn(findViewById(R.id.pin_lock_view));

                        mPinLockView.resetPinLockView();
                        if (prefs.getBoolean("ALERTS")) {
                            if (pinAttempts < 2) {
                                pinAttempts++;
                            } else {
                                // On API 23 and up, the photo is taken only if camera permission
                                // is already granted. Below 23, where permissions are granted at
                                // install, a toast is shown and the photo is taken directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasCameraPermission()) {
                                        new IntruderCamera(MainActivity.this, intrudersDir).takePicture();
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, R.string.pic, Toast.LENGTH_SHORT).show();
                                    new IntruderCamera(MainActivity.this, intrudersDir).takePicture();
                                }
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
    protected void onPause() {    //Checking condition where permissions are necessary

        // Runs only while a permission request is flagged, such as by IntruderPhotos.enable. A
        // single background thread checks every 100 ms with no initial delay.
        if (storagePrefs.isAskingPermission(this)) {
            permissionPoller = Executors.newSingleThreadScheduledExecutor();
            permissionPoller.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // On API 30 and up, once all-files access is granted, the activity started
                    // with request code 1 is finished and polling stops. Below 30, each tick does
                    // nothing until onResume or onDestroy shuts the poller down.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            // Permission Granted-System will work
                            Log.e("dekh", "gave permission");
                            finishActivity(1);
                            permissionPoller.shutdown();

                        } else {
                            Log.d("dekh", "not permission");
                        }

                    }

                }
            }, 0, 100, TimeUnit.MILLISECONDS);

        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The field is read into a local before the null check and shutdown. Shutdown lets a
        // running tick finish but starts no new ones.
        ExecutorService poller = permissionPoller;
        if (poller != null) {
            poller.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Returning to this screen stops any poller started in onPause, so the check does not keep
        // running in the foreground.
        ExecutorService poller = permissionPoller;
        if (poller != null) {
            poller.shutdown();
        }
        super.onResume();
    }

    /**
     * Toggles between the PIN and pattern layouts. Partial input in both is cleared first so
     * nothing carries over. The icon shows the method you can switch to: the dial while the
     * pattern is up, the pattern while the keypad is up. If neither layout is visible, nothing
     * changes.
     */
    @OnClick
    void setChanger() {
        mPinLockView.resetPinLockView();
        mPatternLockView.clearPattern();
        if (pinLayout.getVisibility() == View.VISIBLE) {
            pinLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.VISIBLE);
            changer.setImageDrawable(getResources().getDrawable(R.drawable.dial));
        } else if (patternLayout.getVisibility() == View.VISIBLE) {
            patternLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
            changer.setImageDrawable(getResources().getDrawable(R.drawable.pattern));
        }
    }
}
