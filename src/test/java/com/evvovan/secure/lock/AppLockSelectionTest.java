/*
 * Runs AppLockSelectionActivity against fake launcher apps, usage stats and overlay settings. The
 * first test locks and unlocks one app by tapping its row. It then takes the app-lock switch
 * through the permission dialog in three states: neither permission, overlays only, and usage data
 * present. At each step it checks the preference and which service gets started or stopped. The
 * second test checks that returning from settings without access shuts down the settings poller.
 */
package com.evvovan.secure.lock;

import static com.evvovan.secure.lock.LockTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvovan.secure.lock.Services.checkRunningAppsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import app.dialogs.AppPermissionsDialog;
import ya.AppLockManager;

/** Choose apps to lock, turn app lock on and off with its permissions. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSelectionTest {

    /**
     * Registers a Main activity with a MAIN/LAUNCHER filter for the package. The two installs
     * below account for the list's two rows.
     */
    static void installLauncherApp(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void locksChosenAppsAndTurnsAppLockOnWithItsPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installLauncherApp("com.example.mail");
        installLauncherApp("com.example.chat");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppLockSelectionActivity activity = Robolectric.buildActivity(AppLockSelectionActivity.class).setup().get();
        // Lets posted main-thread work run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.image_recycler);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 0's package is read from the activity's own list, so the test doesn't depend on sort
        // order.
        String first = activity.installedApps.get(0).activityInfo.packageName;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(new AppLockManager(app).isLocked(first));
        // Idles so the adapter rebinds before the same row is tapped again; the second tap unlocks
        // the app.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(new AppLockManager(app).isLocked(first));

        // Without usage access and drawing over other apps: the dialog asks for them, app lock stays off.
        Switch applock = activity.findViewById(R.id.applock_switch);
        // The dialog is already showing before the switch is touched, since both permissions are
        // missing from the start.
        assertNotNull(findPermissionsDialog(activity));
        applock.performClick();
        assertFalse(prefs().getBoolean("applock"));
        findPermissionsDialog(activity).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog leaves the switch unchecked.
        assertFalse(applock.isChecked());

        // Drawing over other apps granted, usage access not: the dialog shows one row done, one to allow.
        ShadowSettings.setCanDrawOverlays(true);
        applock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = findPermissionsDialog(activity).getDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cardViewDrawOverOthersAccepted).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.coordinatorAllowUsage).getVisibility());
        dialog.findViewById(R.id.coordinatorAllowUsage).performClick();
        // Tapping the usage row opens the system's usage access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        findPermissionsDialog(activity).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(applock.isChecked());

        // The test stands in for usage access by adding a recent daily usage record for the locked
        // package. With overlays also allowed, the next switch tap turns app lock on.
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(first).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        applock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(applock.isChecked());
        assertTrue(prefs().getBoolean("applock"));
        // Turning app lock on starts checkRunningAppsService.
        assertEquals(checkRunningAppsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Empties the stopped-service queue. The loop body is empty because each call consumes one
        // entry, so the next read is the stop caused by the tap below.
        while (shadowOf(app).getNextStoppedService() != null) {
            // earlier stops (app lock off at start) are not the ones this checks
        }
        applock.performClick();
        assertFalse(prefs().getBoolean("applock"));
        // Turning app lock off stops that same service.
        assertEquals(checkRunningAppsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void returningWithoutAccessStopsTheSettingsPoller() throws Exception {
        // With no access granted, the permission dialog opens on its own during setup.
        ActivityController<AppLockSelectionActivity> screen = Robolectric.buildActivity(AppLockSelectionActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        findPermissionsDialog(screen.get()).getDialog().findViewById(R.id.coordinatorAllowUsage).performClick();
        screen.pause();
        // Read after pause and before resume, so the test holds the executor that resume must shut
        // down.
        ScheduledExecutorService poller = poller(screen.get());
        screen.resume();
        assertTrue(poller.isShutdown());
    }

    private static ScheduledExecutorService poller(AppLockSelectionActivity activity) throws Exception {
        // Reads the private field named scheduler by reflection, so the test depends on that exact
        // field name.
        Field scheduler = AppLockSelectionActivity.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        return (ScheduledExecutorService) scheduler.get(activity);
    }

    /**
     * Scans the support fragments and returns the first AppPermissionsDialog, or null when none is
     * attached. It is package-private so other tests in this package can use it.
     */
    static AppPermissionsDialog findPermissionsDialog(AppLockSelectionActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppPermissionsDialog) return (AppPermissionsDialog) fragment;
        }
        return null;
    }
}
