// Stand-in for a merged evaluator class of the monitoring SDK's Android core (outside code; its value is not known from the project's code).
package io.sentry.android.core;

public final class M_2 {
    public M_2(int kind) { }
}
