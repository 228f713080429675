// Stand-in for a merged evaluator class of the monitoring SDK's Android core (outside code).
package io.sentry.android.core;

public final class M_2 implements io.sentry.util.e_2 {
    public final int kind;

    public M_2(int kind) { this.kind = kind; }

    /** What kind 7 evaluates to is not known from the project's code: nothing. */
    @Override public Object e() { return null; }
}
