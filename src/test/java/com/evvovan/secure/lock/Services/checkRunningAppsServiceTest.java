/*
 * Robolectric test of checkRunningAppsService. Foreground events are fed into the shadow
 * UsageStatsManager, main-looper time is advanced so the service can check them, and any activity
 * it starts is read back. A locked package brings up AppLockActivity naming that package. Once the
 * ResultReceiver from that intent reports an unlock, the same package stays open until another app
 * has come to the foreground.
 */
package com.evvovan.secure.lock.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.evvovan.secure.lock.AppLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.TimeUnit;

import ya.AppLockManager;

/** The service watches the foreground app and locks a chosen one. */
@RunWith(RobolectricTestRunner.class)
public class checkRunningAppsServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events are added through the shadow of the same manager the service reads.
     */
    private final ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));

    /**
     * Returns the activity the service started for this event, or null if it started none.
     */
    private Intent comesToForeground(String packageName) throws InterruptedException {
        // Usage events carry wall-clock times; the service reads up to the current millisecond.
        usage.addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Two milliseconds pass so the event's time is already behind the moment the service reads
        // up to.
        Thread.sleep(2);
        // A second of looper time lets the service's check run.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void locksALockedAppUntilItIsUnlockedAndAnotherAppComesUp() throws InterruptedException {
        // Only com.example.mail is locked; com.example.chat serves as the other app.
        new AppLockManager(app).lockApp("com.example.mail");
        Robolectric.buildService(checkRunningAppsService.class).create().startCommand(0, 1);

        assertNull(comesToForeground("com.example.chat"));
        Intent lock = comesToForeground("com.example.mail");
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.mail", lock.getStringExtra("pkgname"));

        Bundle unlocked = new Bundle();
        // Reports an unlock through the ResultReceiver carried by the lock intent, with RESULT_OK
        // and the message "sendIn".
        unlocked.putString("KEY_MESSAGE", "sendIn");
        ((ResultReceiver) lock.getParcelableExtra("KEY_RECEIVER")).send(Activity.RESULT_OK, unlocked);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the unlock, mail comes up without a lock; after chat has taken the
        // foreground, mail is locked again.
        assertNull(comesToForeground("com.example.mail"));
        assertNull(comesToForeground("com.example.chat"));
        assertEquals("com.example.mail", comesToForeground("com.example.mail").getStringExtra("pkgname"));
    }
}
