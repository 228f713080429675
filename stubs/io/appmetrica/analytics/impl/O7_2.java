// Stand-in for AppMetrica's UI-mode reader (outside code).
package io.appmetrica.analytics.impl;

import android.app.UiModeManager;

public final class O7_2 {
    public static Object a(UiModeManager manager) {
        return manager.getCurrentModeType();
    }
}
