// Stand-in for the monitoring SDK's OutboxSender (outside code; it sends nothing).
package io.sentry;

public final class q1_2 {
    public final i0_2 scopes;
    public final Object envelopeReader, serializer;
    public final ILogger logger;
    public final long flushTimeoutMillis;
    public final int maxQueueSize;

    public q1_2(i0_2 scopes, Object envelopeReader, Object serializer, ILogger logger, long flushTimeoutMillis, int maxQueueSize) {
        this.scopes = scopes;
        this.envelopeReader = envelopeReader;
        this.serializer = serializer;
        this.logger = logger;
        this.flushTimeoutMillis = flushTimeoutMillis;
        this.maxQueueSize = maxQueueSize;
    }
}
