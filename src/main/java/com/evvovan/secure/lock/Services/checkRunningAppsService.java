/*
 * Runs as a foreground service and polls usage events on the main looper every 500 ms. poller
 * calls checkForegroundApp, which reads events since lastEventTime and passes each foreground
 * event to onForeground. onForeground starts AppLockActivity for a locked package. That activity's
 * ResultReceiver records the package in unlockedPackage, so the package is not locked again while
 * it stays in front.
 */
package com.evvovan.secure.lock.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.core.app.NotificationCompat;

import com.evvovan.secure.lock.AppLockActivity;
import com.evvovan.secure.lock.R;

import ya.AppLockManager;

/**
 * Foreground service of app lock: watches which app comes to the foreground (usage events) and,
 * when that app is locked, starts AppLockActivity for it. An app just unlocked is not locked again
 * until another app has come to the foreground.
 */
public class checkRunningAppsService extends Service {

    private static final String CHANNEL_ID = "applock";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Delay between usage queries, in milliseconds.
     */
    private static final long POLL_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppLockManager appLockManager;
    /**
     * Start of the next query window, moved past each event that has been read.
     */
    private long lastEventTime;
    /**
     * Package most recently unlocked; it is cleared when any other package comes to the
     * foreground.
     */
    private String unlockedPackage;

    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Reposts itself, so the loop runs until removeCallbacks is called.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appLockManager = new AppLockManager(this);
        // The window starts when the service is created, so earlier foreground events are not
        // replayed.
        lastEventTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require a channel before a notification can be posted on it.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.applock_channel), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Foreground state with an ongoing notification keeps the service running in the
        // background.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_applock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.applock_running))
                .setOngoing(true)
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing before posting keeps repeated start commands from running two polling loops.
        handler.removeCallbacks(poller);
        handler.post(poller);
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poller);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void checkForegroundApp() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Events from lastEventTime up to now; the window moves forward on each poll.
        UsageEvents events = usageStatsManager.queryEvents(lastEventTime, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                onForeground(event.getPackageName());
            }
            // Adding 1 keeps the next query from returning the same event again. An event at 1000
            // moves the start to 1001, and max stops the start from moving backward.
            lastEventTime = Math.max(lastEventTime, event.getTimeStamp() + 1);
        }
    }

    private void onForeground(String packageName) {
        // The lock screen itself is this app: it neither locks nor ends an unlock.
        if (packageName.equals(getPackageName()) || packageName.equals(unlockedPackage)) {
            return;
        }
        // Another app came to the front, so the earlier unlock no longer applies.
        unlockedPackage = null;
        if (appLockManager.isLocked(packageName)) {
            Intent lockIntent = new Intent(this, AppLockActivity.class);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The lock screen learns which package to guard from "pkgname" and replies through
            // "KEY_RECEIVER".
            lockIntent.putExtra("pkgname", packageName);
            // The receiver runs on this service's main-looper handler, so unlockedPackage is only
            // changed on that thread.
            lockIntent.putExtra("KEY_RECEIVER", new ResultReceiver(handler) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Only the "sendIn" message marks the package as unlocked; any other result
                    // leaves it locked.
                    if ("sendIn".equals(resultData.getString("KEY_MESSAGE"))) {
                        unlockedPackage = packageName;
                    }
                }
            });
            // NEW_TASK is needed because a service has no activity task to start into.
            startActivity(lockIntent);
        }
    }
}
