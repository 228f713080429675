// Stand-in for a merged lambda class of the monitoring SDK (outside code): scope transaction callbacks.
package E2;

import io.sentry.g0_2;
import io.sentry.s0_2;

public final class x_2 implements g0_2.WithTx {
    private final Object a, c;
    private final int kind;

    public x_2(Object a, int kind, Object c) {
        this.a = a;
        this.kind = kind;
        this.c = c;
    }

    @Override public void a(s0_2 current) {
        g0_2 scope = (g0_2) c;
        if (kind == 5) {
            if (current == null) scope.setTransaction((s0_2) a);
        } else if (current == ((io.sentry.android.core.internal.gestures.g) a).activeTransaction) {
            scope.clearTransaction();
        }
    }
}
