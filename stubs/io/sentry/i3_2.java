// Stand-in for the monitoring SDK's span-finished callback (outside code).
package io.sentry;

public interface i3_2 {
    void d(g3_2 span);
}
