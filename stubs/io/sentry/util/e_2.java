// Stand-in for the monitoring SDK's LazyEvaluator.Evaluator (outside code).
package io.sentry.util;

public interface e_2 {
    Object e();
}
