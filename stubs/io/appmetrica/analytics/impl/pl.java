// Stand-in for AppMetrica's SIM subscription reader (outside code).
package io.appmetrica.analytics.impl;

import android.telephony.SubscriptionManager;

public final class pl {
    public static Object b(SubscriptionManager manager) {
        return manager.getActiveSubscriptionInfoList();
    }
}
