/*
 * Drives AppLockActivity for a fake installed package through its intent extras and a
 * ResultReceiver, checking when the activity finishes and what message it reports. setUp stores a
 * PIN lock in the shared preferences and installs a package labelled Mail. Each test changes the
 * preferences before lockScreen builds the activity, because the activity reads them when created.
 * A successful unlock reports sendIn; back reports sendIn2 and opens the home screen.
 */
package com.evvovan.secure.lock;

import static com.evvovan.secure.lock.LockTestSupport.drawPattern;
import static com.evvovan.secure.lock.LockTestSupport.prefs;
import static com.evvovan.secure.lock.LockTestSupport.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.biometrics.BiometricManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/** Unlock a locked app and report the result. */
@RunWith(RobolectricTestRunner.class)
public class AppLockActivityTest {

    /**
     * The last KEY_MESSAGE the activity sent back. It stays null until a report arrives, which is
     * how the tests see that a wrong entry sends nothing.
     */
    private String message;

    @Before
    public void setUp() {
        prefs().putBoolean("NEW", false);
        // With UPIN on, the screen uses the PIN keypad, and PIN holds the code 1357 that unlocks
        // it.
        prefs().putBoolean("UPIN", true);
        prefs().putString("PIN", "1357");
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        // nonLocalizedLabel sets the package's label to Mail without needing resources; the
        // app_name view is expected to show it.
        mail.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mail);
    }

    private AppLockActivity lockScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppLockActivity.class);
        intent.putExtra("pkgname", "com.example.mail");
        // A null handler makes onReceiveResult run on the sending thread. message is therefore set
        // before send returns, and the assertions can read it at once.
        intent.putExtra("KEY_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                message = resultData.getString("KEY_MESSAGE");
            }
        });
        // setup runs create, start and resume, so the views exist when the test reads them.
        return Robolectric.buildActivity(AppLockActivity.class, intent).setup().get();
    }

    @Test
    public void wrongPinClearsAndRightPinUnlocks() {
        AppLockActivity activity = lockScreen();
        assertEquals("Mail", ((TextView) activity.findViewById(R.id.app_name)).getText().toString());

        PinLockView keypad = activity.findViewById(R.id.pin_lock_view);
        // A wrong four-digit PIN leaves the screen open and sends no message.
        typePin(keypad, "1111");
        assertFalse(activity.isFinishing());
        assertNull(message);

        typePin(keypad, "1357");
        assertTrue(activity.isFinishing());
        assertEquals("sendIn", message);
    }

    @Test
    public void withThePinOffThePatternUnlocks() {
        // Turning UPIN off and UPATTERN on switches the screen to the pattern and hides PinLayout.
        prefs().putBoolean("UPIN", false);
        prefs().putBoolean("UPATTERN", true);
        // The stored pattern is the dot indices 0, 1, 2, 4 written as one string.
        prefs().putString("PATTERN", "0124");
        AppLockActivity activity = lockScreen();
        assertEquals(View.GONE, activity.findViewById(R.id.PinLayout).getVisibility());

        PatternLockView pattern = activity.findViewById(R.id.pattern_lock_view);
        // A prefix of the right pattern is rejected, so the whole sequence must match.
        drawPattern(pattern, 0, 1, 2);
        assertFalse(activity.isFinishing());
        assertNull(message);

        drawPattern(pattern, 0, 1, 2, 4);
        assertTrue(activity.isFinishing());
        assertEquals("sendIn", message);
    }

    @Test
    public void fingerprintOnWithoutBiometricsStillOpensOnThePin() {
        prefs().putBoolean("FPRINT", true);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        AppLockActivity activity = lockScreen();
        activity.findViewById(R.id.fingerprint_image).performClick();
        assertFalse(activity.isFinishing());

        // The PIN keeps working while the fingerprint setting is on.
        typePin(activity.findViewById(R.id.pin_lock_view), "1357");
        assertEquals("sendIn", message);
    }

    @Test
    public void backGoesHomeAndReportsNoUnlock() {
        AppLockActivity activity = lockScreen();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("sendIn2", message);
        // Back sends the user to the launcher rather than to the locked app.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
