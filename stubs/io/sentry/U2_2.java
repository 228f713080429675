// Stand-in for the monitoring SDK's SentryOptions (outside code; nothing is sent anywhere).
package io.sentry;

import android.os.Looper;

public class U2_2 {
    /** Fresh options with the defaults. */
    public static U2_2 empty() { return new U2_2(); }

    /** ThreadChecker: c() = isMainThread. */
    public interface Threads {
        boolean c();
    }

    private ILogger logger = new ILogger() {
        @Override public void f(t2_2 level, String message, Throwable throwable) { }

        @Override public void k(t2_2 level, String message, Object... args) { }
    };
    private long maxAttachmentSize = 20L * 1024 * 1024;
    private int maxBreadcrumbs = 100;
    private Object serializer;
    private String cacheDirPath;
    private Threads threadChecker = () -> Looper.getMainLooper().isCurrentThread();

    private java.util.List<String> inAppIncludes = new java.util.ArrayList<>(), inAppExcludes = new java.util.ArrayList<>();
    private Object envelopeReader;
    private long flushTimeoutMillis = 15000;
    private int maxQueueSize = 30;
    /**
     * Null until set and not tied to cacheDirPath, unlike Sentry's options, whose outbox path is
     * derived as an outbox folder under the cache dir path and has no setter.
     */
    private String outboxPath;

    public java.util.List<String> getInAppIncludes() { return inAppIncludes; }

    public java.util.List<String> getInAppExcludes() { return inAppExcludes; }

    public Object getEnvelopeReader() { return envelopeReader; }

    public long getFlushTimeoutMillis() { return flushTimeoutMillis; }

    public int getMaxQueueSize() { return maxQueueSize; }

    public String getOutboxPath() { return outboxPath; }

    public void setOutboxPath(String path) { outboxPath = path; }

    private String dsn;

    public String getDsn() { return dsn; }

    public void setDsn(String dsn) { this.dsn = dsn; }

    public ILogger getLogger() { return logger; }

    public void setLogger(ILogger logger) { this.logger = logger; }

    public long getMaxAttachmentSize() { return maxAttachmentSize; }

    public void setMaxAttachmentSize(long size) { maxAttachmentSize = size; }

    public int getMaxBreadcrumbs() { return maxBreadcrumbs; }

    public void setMaxBreadcrumbs(int max) { maxBreadcrumbs = max; }

    public Object getSerializer() { return serializer; }

    public void setSerializer(Object serializer) { this.serializer = serializer; }

    public String getCacheDirPath() { return cacheDirPath; }

    public void setCacheDirPath(String path) { cacheDirPath = path; }

    public Threads getThreadChecker() { return threadChecker; }

    public void setThreadChecker(Threads checker) { threadChecker = checker; }
}
