// Stand-in for a monitoring SDK utility object kept per thread (outside code).
package io.sentry.util;

public class k_2 {
}
