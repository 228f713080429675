// Stand-in for the monitoring SDK's ILogger (outside code).
package io.sentry;

public interface ILogger {
    void f(t2_2 level, String message, Throwable throwable);

    void k(t2_2 level, String message, Object... args);
}
