/*
 * Builds IntroActivity with Firebase Remote Config defaults set from alternating key and value
 * arguments, then checks the dialog its update and maintenance check shows. startIntroWith
 * initialises Firebase, sets the defaults, sets up the activity and runs the main looper, then
 * returns the latest AlertDialog, or null if none was made. The controller is kept in intro so a
 * test can press a dialog button and then check that the activity finishes.
 */
package com.evvovan.secure.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The intro's update and maintenance check answers the remote values. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private ActivityController<IntroActivity> intro;

    private AlertDialog startIntroWith(Object... keysAndValues) {
        Map<String, Object> values = new HashMap<>();
        // Even positions are keys, cast to String, and odd positions are their values: ("a", true,
        // "b", "99.0") gives {a=true, b="99.0"}. An odd count of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // Set before the activity is built; the test relies on the defaults being readable when
        // the intro runs its check.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        intro = Robolectric.buildActivity(IntroActivity.class).setup();
        // Running the main looper lets the check's callbacks finish and the dialog appear before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateRequiredWithAnotherVersionOffersTheStore() {
        // A required update with a version other than the app's must bring the update dialog with
        // the given title. Its positive button must open the store address and finish the intro.
        AlertDialog dialog = startIntroWith("android_update_me_required", true,
                "android_update_me_current_version", "99.0",
                "android_update_me_dialog_title", "New version",
                "android_update_me_store_url", "market://details?id=com.evvovan.secure.lock");
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application's shadow, which records activities started from any of its
        // contexts.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.evvovan.secure.lock", store.getDataString());
        assertTrue(intro.get().isFinishing());
    }

    @Test
    public void sameVersionFallsThroughToMaintenance() throws Exception {
        // The installed versionName is passed as the current version, so the required update does
        // not apply and the maintenance flag, given here as a string, decides the dialog.
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        AlertDialog dialog = startIntroWith("android_update_me_required", true,
                "android_update_me_current_version", version, "android_maintenance_mode", "true");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.we_are_on_maintenance),
                shadowOf(dialog).getTitle().toString());
        // The maintenance dialog's negative button must also finish the intro.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.get().isFinishing());
    }

    @Test
    public void noValuesShowNothing() {
        // With no values, neither the update dialog nor the maintenance dialog may show, so no
        // dialog is made at all.
        assertNull(startIntroWith());
    }
}
