// Stand-in for the monitoring SDK's IScopes (outside code).
package io.sentry;

public interface i0_2 {
}
