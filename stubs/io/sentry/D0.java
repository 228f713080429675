// Stand-in for a monitoring SDK callback interface (outside code).
package io.sentry;

public interface D0 {
    void c(f3_2 value);
}
