// Stand-in for the monitoring SDK's breadcrumb converter of the scope cache (outside code).
package io.sentry;

public class Q1_2 {
    public Q1_2(io.sentry.cache.g cache) { }
}
