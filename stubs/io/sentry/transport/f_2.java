// Stand-in for the monitoring SDK's transport clock (ICurrentDateProvider; outside code).
package io.sentry.transport;

public interface f_2 {
    long f();
}
