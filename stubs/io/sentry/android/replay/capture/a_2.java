// Stand-in for a merged lambda class of the monitoring SDK's replay (outside code).
package io.sentry.android.replay.capture;

import java.util.function.BiConsumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class a_2 implements Function0<Unit> {
    private final Object a, b, c;

    public a_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** kind 3: onChange(old, new) of a persisted value. */
    @SuppressWarnings("unchecked")
    @Override public Unit invoke() {
        ((BiConsumer<Object, Object>) c).accept(a, b);
        return Unit.INSTANCE;
    }
}
