// Stand-in for the monitoring SDK's ScopeCallback (outside code).
package io.sentry;

public interface I1_2 {
    void g(g0_2 scope);
}
