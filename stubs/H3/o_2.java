// Stand-in for a merged lambda class of the monitoring SDK's replay (outside code).
package H3;

import kotlin.jvm.functions.Function0;

public final class o_2 implements Runnable {
    private final Object a;

    public o_2(int kind, Object a) {
        this.a = a;
    }

    @Override public void run() { ((Function0<?>) a).invoke(); }
}
