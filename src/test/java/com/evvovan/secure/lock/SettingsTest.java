/*
 * Drives the Settings activity under Robolectric and checks it through the LockPreferences store
 * it writes. Each switch is toggled and its boolean key read back. Rows are clicked and the next
 * started screen is checked. The theme switch must recreate the activity, and the privacy-options
 * row follows a consent status set through the UMP library. Every test builds a fresh Settings
 * after setUp has called HomeTestSupport.resetLibraryFlags. Assertions come only after toggle has
 * let queued work run, so the screen's listeners have written their keys before they are read.
 */
package com.evvovan.secure.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvovan.secure.lock.DayNightSwitch.DayNightSwitch;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import na.LockPreferences;

/** The settings screen's switches, theme, sub-screens and privacy options. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same test Application the activities run in, so the tests read the keys the
     * screen writes without going through the screen.
     */
    private final LockPreferences prefs = new LockPreferences(app);

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.resetLibraryFlags();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Flips a switch as a tap does, and lets its animation end. */
    private static void toggle(SwitchButton button) {
        button.toggle();
        // idleFor moves the main looper's clock one second ahead and runs what is due by then,
        // delayed posts included. The switch's animation and any work posted after it have
        // therefore run before the caller reads preferences or visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void switchesWriteTheirKeysAndShowTheirBlocks() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Each row pairs a switch with the block it shows, and row i belongs to keys[i]. For
        // example, use_pin toggled on must set UPIN to true and make pin_settings VISIBLE; toggled
        // off it must set UPIN to false and make the block GONE.
        int[][] switchAndBlock = {{R.id.use_pin, R.id.pin_settings}, {R.id.use_pattern, R.id.pattern_settings}};
        String[] keys = {"UPIN", "UPATTERN"};
        // Each switch is toggled twice so both directions are checked; the first assertTrue holds
        // only if the switch starts unchecked with its key false.
        for (int i = 0; i < keys.length; i++) {
            SwitchButton button = settings.findViewById(switchAndBlock[i][0]);
            toggle(button);
            assertTrue(prefs.getBoolean(keys[i]));
            assertEquals(View.VISIBLE, settings.findViewById(switchAndBlock[i][1]).getVisibility());
            toggle(button);
            assertFalse(prefs.getBoolean(keys[i]));
            assertEquals(View.GONE, settings.findViewById(switchAndBlock[i][1]).getVisibility());
        }
        // These switches show no block, so only the off-to-on direction and its key are checked.
        int[] plain = {R.id.use_pin_code, R.id.use_default_code, R.id.pattern_visible};
        String[] plainKeys = {"PINCODE", "DEFAULTCODE", "PVISIBLE"};
        for (int i = 0; i < plain.length; i++) {
            toggle(settings.findViewById(plain[i]));
            assertTrue(prefs.getBoolean(plainKeys[i]));
        }

        // The i-th row must start screens[i]; the started intent's component class name is
        // compared, so a row that starts nothing or another screen fails.
        int[] rows = {R.id.change_pin, R.id.change_pattern, R.id.security_ques_settings};
        Class<?>[] screens = {PinSetup.class, PatternSetup.class, SecurityQuestion.class};
        for (int i = 0; i < rows.length; i++) {
            HomeTestSupport.click(settings.findViewById(rows[i]));
            assertEquals(screens[i].getName(), HomeTestSupport.nextScreen().getComponent().getClassName());
        }
    }

    @Test
    public void alertsAskCameraAndStorageAndTurnOffOnDenial() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        SwitchButton alerts = settings.findViewById(R.id.use_alert);
        toggle(alerts);
        // The last permission request of the activity is read; containsAll lets it ask for more
        // permissions, or in another order, and still pass.
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).containsAll(java.util.Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // A denial must undo the tap: the switch springs back off, ALERTS stays false and the
        // toast asking for the permission is the latest one shown.
        HomeTestSupport.answer(settings, false);
        assertFalse(alerts.isChecked());
        assertFalse(prefs.getBoolean("ALERTS"));
        assertEquals(app.getString(R.string.please_grant_permission_to_enable_this_feature), HomeTestSupport.latestToast());

        // A second round with the permission granted is the only path here that stores ALERTS as
        // true.
        toggle(alerts);
        HomeTestSupport.answer(settings, true);
        assertTrue(prefs.getBoolean("ALERTS"));
    }

    @Test
    public void dayNightSwitchStoresThemeAndRecreatesInTheOtherTheme() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings original = controller.get();
        ((DayNightSwitch) original.findViewById(R.id.dayornight)).performClick();
        assertTrue(prefs.getBoolean("DARK_THEME"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a recreate the controller holds the new instance, so assertNotSame proves the
        // activity was rebuilt rather than restyled in place.
        Settings recreated = controller.get();
        assertNotSame(original, recreated);
        TypedValue primary = new TypedValue();
        // With resolveRefs true the colour itself lands in data. It equals colorPrimaryNight only
        // if the new instance was themed from the stored DARK_THEME value.
        recreated.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimaryNight), primary.data);
    }

    @Test
    public void frenchRowGivesLaterScreensFrenchTexts() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // The row is clicked on one screen and checked on another: a Navigation built afterwards
        // must show the French label, which is the second child of the nav_videos group.
        HomeTestSupport.click(settings.textView);
        Navigation home = Robolectric.buildActivity(Navigation.class).setup().get();
        assertEquals("Vidéos", ((TextView) ((ViewGroup) home.findViewById(R.id.nav_videos)).getChildAt(1)).getText().toString());
    }

    @Test
    public void privacyOptionsRowOnlyWhenConsentRequiresIt() {
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(app);
        // Clearing the stored consent status first means the first Settings sees no requirement
        // and must hide the row.
        consent.reset();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.linearUpdatePrivacyOptions).getVisibility());

        // Debug geography EEA makes UMP treat the device as inside the EEA. The request's
        // callbacks do nothing; the next Settings is built straight after, so the test relies on
        // the status being stored by then.
        ConsentRequestParameters eea = new ConsentRequestParameters.Builder().setConsentDebugSettings(
                new ConsentDebugSettings.Builder(app).setDebugGeography(
                        ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA).build()).build();
        consent.requestConsentInfoUpdate(settings, eea, () -> { }, error -> { });
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linearUpdatePrivacyOptions).getVisibility());
        // Cleared again so the EEA status is not left behind for other tests in the same run.
        consent.reset();
    }
}
