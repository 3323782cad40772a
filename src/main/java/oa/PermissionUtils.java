/*
 * Asks the system usage service for per-app daily stats covering the last day.
 */
package oa;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.List;

/**
 * Usage access: the apps' usage stats of the last day. Android answers with an empty list while
 * usage access is not granted, so an empty answer reads as "missing".
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static List<UsageStats> getMissing(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The window starts 86,400,000 ms (24 × 60 × 60 × 1000) before now; the L suffix makes the
        // product a long before it is subtracted.
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24 * 60 * 60 * 1000L, now);
    }
}
