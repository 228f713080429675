// Stand-in for the monitoring SDK's BaseCaptureStrategy (outside code): values persist to memory.
package io.sentry.android.replay.capture;

import io.sentry.U2_2;
import io.sentry.protocol.w_2;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

public abstract class c_2 {
    /** A persisted atomic value: b = value, c = owner, d = onChange(old, new). */
    public static final class Holder {
        public final AtomicReference<String> b = new AtomicReference<>();
        public final c_2 c;
        public final BiConsumer<Object, Object> d;

        Holder(c_2 owner, String property) {
            c = owner;
            // The old value is ignored and the new one goes only into the in-memory persisted map,
            // whereas Sentry's replay writes persisted values to a file in the replay cache.
            d = (old, now) -> owner.persisted.put(property, now == null ? null : now.toString());
        }
    }

    public final U2_2 a;
    public final ExecutorService e;
    public final Map<String, String> persisted = Collections.synchronizedMap(new HashMap<>());
    public final Holder l = new Holder(this, "replay.screen-at-start");
    private final w_2 id;

    protected c_2(U2_2 options, ExecutorService executor, w_2 id) {
        a = options;
        e = executor;
        this.id = id;
    }

    /** currentReplayId. */
    public w_2 j() { return id; }
}
