// Stand-in for an AppMetrica internal interface (outside code).
package io.appmetrica.analytics.impl;

public interface Ao {
    boolean a(Throwable throwable);
}
