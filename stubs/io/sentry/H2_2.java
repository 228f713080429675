// Stand-in for the monitoring SDK's SentryOptions.BeforeSendCallback (outside code).
package io.sentry;

public interface H2_2 {
    k2_2 i(k2_2 event, L_2 hint);
}
