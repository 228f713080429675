// Stand-in for the monitoring SDK's LazyEvaluator (outside code; nothing here reads its value).
package io.sentry.util;

public final class f_2 {
    public f_2(Object evaluator) { }
}
