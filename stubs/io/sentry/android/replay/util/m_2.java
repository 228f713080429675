// Stand-in for the monitoring SDK's replay TextLayout (outside code).
package io.sentry.android.replay.util;

public interface m_2 {
    int u();

    int r(int line);

    float J(int line);

    float v(int line);

    int h(int line);

    Integer A();
}
