// Stand-in for the monitoring SDK's User (outside code).
package io.sentry.protocol;

public final class c_2 {
}
