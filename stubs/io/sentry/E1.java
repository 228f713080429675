// Stand-in for a monitoring SDK supplier interface (outside code).
package io.sentry;

public interface E1 {
    Object d();
}
