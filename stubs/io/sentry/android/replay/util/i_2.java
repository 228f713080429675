// Stand-in for the monitoring SDK's named replay task (outside code).
package io.sentry.android.replay.util;

public final class i_2 implements Runnable {
    public final Runnable a;

    public i_2(Runnable delegate, String taskName) {
        a = delegate;
    }

    @Override public void run() { a.run(); }
}
