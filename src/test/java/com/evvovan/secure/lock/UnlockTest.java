/*
 * Checks the lock screen in MainActivity and the relock on return from the background, for a user
 * stored in the preferences before each test: not new, PIN 1357 on, pattern key "null",
 * question_id 0. Tests type PINs or draw patterns through LockTestSupport and read the next
 * started activity: Navigation means unlocked, and null means still locked. patternUser and
 * patternShowsAndUnlocks are shared by the two pattern tests, so both check the same shown layout
 * and the same pattern.
 */
package com.evvovan.secure.lock;

import static com.evvovan.secure.lock.LockTestSupport.click;
import static com.evvovan.secure.lock.LockTestSupport.drawPattern;
import static com.evvovan.secure.lock.LockTestSupport.nextStarted;
import static com.evvovan.secure.lock.LockTestSupport.prefs;
import static com.evvovan.secure.lock.LockTestSupport.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;

import java.io.File;

import na.LockPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCamera;

/** Unlocking with PIN, pattern or fingerprint, locking again on return, and the intruder snapshot. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @Before
    public void setUpUser() {
        LockTestSupport.allowClicks();
        LockPreferences prefs = prefs();
        // Every test starts from these values. A test that changes a key does so before building
        // its activity, because the screen reads them when it is set up.
        prefs.putBoolean("NEW", false);
        prefs.putBoolean("UPIN", true);
        prefs.putString("PIN", "1357");
        prefs.putString("PATTERN", "null");
        prefs.putInt("question_id", 0);
    }

    @Test
    public void wrongPinClearsAndRightPinOpensHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With only the PIN on, the switch between PIN and pattern stays hidden.
        assertEquals(View.GONE, main.changer.getVisibility());

        // A wrong PIN starts nothing and keeps the screen open; the stored 1357 must start
        // Navigation and finish the lock screen.
        typePin(main.mPinLockView, "1111");
        assertNull(nextStarted(main));
        assertFalse(main.isFinishing());

        typePin(main.mPinLockView, "1357");
        assertEquals(Navigation.class.getName(), nextStarted(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void switchShowsThePatternWhichUnlocks() {
        // With both the PIN and the pattern on, the PIN comes first and the switch brings up the
        // pattern; with the PIN off, the pattern shows at once.
        MainActivity main = patternUser(true);
        click(main.changer);
        patternShowsAndUnlocks(main);
    }

    @Test
    public void withThePinOffThePatternShowsAndUnlocks() {
        patternShowsAndUnlocks(patternUser(false));
    }

    private static MainActivity patternUser(boolean pin) {
        prefs().putBoolean("UPIN", pin);
        prefs().putBoolean("UPATTERN", true);
        // The stored "0124" is the same sequence as dots 0, 1, 2, 4 drawn below. The three-dot
        // prefix 0, 1, 2 must not unlock; the full four dots must.
        prefs().putString("PATTERN", "0124");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void patternShowsAndUnlocks(MainActivity main) {
        assertEquals(View.VISIBLE, main.patternLayout.getVisibility());
        assertEquals(View.GONE, main.pinLayout.getVisibility());

        drawPattern(main.mPatternLockView, 0, 1, 2);
        assertNull(nextStarted(main));
        drawPattern(main.mPatternLockView, 0, 1, 2, 4);
        assertEquals(Navigation.class.getName(), nextStarted(main));
    }

    @Test
    public void enrolledFingerprintUnlocks() {
        prefs().putBoolean("FPRINT", true);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.fingerprintImage.getVisibility());

        // Completes the open biometric prompt; idle then delivers its success callback on the main
        // thread before the started screen is read.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Navigation.class.getName(), nextStarted(main));
    }

    @Test
    public void comingBackFromTheBackgroundLocksAgainUnlessAPermissionWasAsked() {
        ActivityController<SecurityQuestion> screen = Robolectric.buildActivity(SecurityQuestion.class).setup();
        // Pausing, stopping and then restarting the same instance acts as leaving the app and
        // coming back; the return must start MainActivity.
        screen.pause().stop();
        screen.restart().start().resume();
        assertEquals(MainActivity.class.getName(), nextStarted(screen.get()));

        // Marks a permission request as under way for this screen, so the same return round now
        // starts nothing.
        prefs().setAskingPermission(true, screen.get());
        screen.pause().stop();
        screen.restart().start().resume();
        assertNull(nextStarted(screen.get()));
    }

    @Test
    public void secondWrongPinWithAlertsStoresAnIntruderPhoto() {
        prefs().putBoolean("ALERTS", true);
        // CAMERA is granted and a front camera registered at id 0, so the alert path has a camera
        // it can use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        File dir = new File(LockBaseActivity.intrudersDir);
        // Files left by earlier tests are counted first, so only the growth matters: none after
        // the first wrong PIN, and exactly one after the second.
        int before = dir.exists() ? dir.list().length : 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        typePin(main.mPinLockView, "1111");
        assertEquals(before, dir.exists() ? dir.list().length : 0);
        typePin(main.mPinLockView, "2222");

        File[] photos = dir.listFiles();
        assertEquals(before + 1, photos.length);
        File photo = photos[photos.length - 1];
        assertTrue(photo.getName().endsWith(".bin"));
    }
}
