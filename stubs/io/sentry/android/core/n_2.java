// Stand-in for the monitoring SDK's outbox-path lambda of the Android core (outside code).
package io.sentry.android.core;

import io.sentry.U2_2;

public final class n_2 {
    public final U2_2 b;

    public n_2(U2_2 options) { b = options; }
}
