// Stand-in for the monitoring SDK's Span (outside code): f = finished, b = finish date.
package io.sentry;

public class g3_2 {
    public boolean f;
    public Object b;
}
