// Stand-in for AppMetrica's screen-orientation reader (outside code).
package io.appmetrica.analytics.impl;

import android.app.Activity;

public final class hn {
    public static Object b(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
