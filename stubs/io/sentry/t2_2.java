// Stand-in for the monitoring SDK's SentryLevel (outside code).
package io.sentry;

public enum t2_2 { DEBUG, INFO, WARNING, ERROR, FATAL }
