// Stand-in for the monitoring SDK's SentryShakeDetector.Listener (outside code).
package io.sentry.android.core;

public interface A0 {
    void a();
}
