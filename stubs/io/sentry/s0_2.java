// Stand-in for the monitoring SDK's ITransaction (outside code).
package io.sentry;

public interface s0_2 {
}
