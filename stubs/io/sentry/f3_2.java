// Stand-in for a monitoring SDK value type (outside code).
package io.sentry;

public class f3_2 {
}
