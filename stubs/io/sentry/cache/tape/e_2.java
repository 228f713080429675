// Stand-in for the monitoring SDK's tape FileObjectQueue (outside code).
package io.sentry.cache.tape;

public class e_2 extends ObjectQueue {
    public final j_2 a;
    public final Object converter;

    public e_2(j_2 file, Object converter) {
        a = file;
        this.converter = converter;
    }

    @Override public int size() { return a.elementCount; }
}
