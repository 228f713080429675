// Stand-in for a monitoring SDK value class built lazily (outside code).
package io.sentry;

public class X1_2 {
}
