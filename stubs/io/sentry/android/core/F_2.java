// Stand-in for the monitoring SDK's AppState (outside code): d = in background, null when unknown.
package io.sentry.android.core;

public class F_2 {
    public static final F_2 e = new F_2();
    public volatile Boolean d;
}
