// Stand-in for the monitoring SDK's LazyEvaluator (outside code).
package io.sentry.util;

public final class f_2 {
    public final e_2 evaluator;

    public f_2(e_2 evaluator) { this.evaluator = evaluator; }
}
