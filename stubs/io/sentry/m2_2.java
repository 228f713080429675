// Stand-in for a monitoring SDK value handed out by a LazyEvaluator (outside code).
package io.sentry;

public class m2_2 {
}
