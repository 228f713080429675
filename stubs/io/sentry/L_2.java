// Stand-in for the monitoring SDK's Hint (outside code).
package io.sentry;

public class L_2 {
}
