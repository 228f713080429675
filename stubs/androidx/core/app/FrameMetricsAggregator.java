// Stand-in for androidx.core's FrameMetricsAggregator (outside code).
package androidx.core.app;

public class FrameMetricsAggregator {
}
