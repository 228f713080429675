// Stand-in for the monitoring SDK's tape EmptyObjectQueue (outside code).
package io.sentry.cache.tape;

public class b_2 {
}
