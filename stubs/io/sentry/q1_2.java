// Stand-in for the monitoring SDK's OutboxSender (outside code; it sends nothing).
package io.sentry;

public final class q1_2 {
    public final i0_2 scopes;

    public q1_2(i0_2 scopes, Object envelopeReader, Object serializer, ILogger logger, long flushTimeoutMillis, int maxQueueSize) {
        this.scopes = scopes;
    }
}
