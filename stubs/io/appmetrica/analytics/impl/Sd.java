// Stand-in for an AppMetrica internal interface (outside code).
package io.appmetrica.analytics.impl;

public interface Sd {
    bl a(G0_2 g0);
}
