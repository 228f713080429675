// Stand-in for AppMetrica's builders of bl from G0_2 (outside code).
package io.appmetrica.analytics.impl;

public final class Jd {
    public static bl a(G0_2 g0) {
        return new bl(g0, "a");
    }

    public static bl b(G0_2 g0) {
        return new bl(g0, "b");
    }
}
