// Stand-in for the monitoring SDK's SentryStackFrame (outside code).
package io.sentry.protocol;

public final class A_2 {
    /** inApp, module, function, filename, lineno, native. */
    public Boolean k;
    public String f, e, d;
    public Integer g;
    public Boolean m;
}
