// Stand-in for the monitoring SDK's tape FileObjectQueue (outside code).
package io.sentry.cache.tape;

public class e_2 {
    public e_2(j_2 file, Object converter) { }
}
