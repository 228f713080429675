// Stand-in for AppMetrica's ActivityManager readers (outside code).
package io.appmetrica.analytics.impl;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;

public final class v2_2 {
    /** The per-app memory class in MB. */
    public static Object b(ActivityManager manager) {
        return manager.getMemoryClass();
    }

    /** The app's standby bucket, read from the usage-stats service. */
    public static Object c(d2_2 state, UsageStatsManager manager) {
        return manager.getAppStandbyBucket();
    }
}
