// Stand-in for androidx.activity's OnBackPressedCallback, with a minimal dispatcher (outside code).
package H1;

import java.util.ArrayList;
import java.util.List;

public abstract class e_2 {
    private final List<Dispatcher> dispatchers = new ArrayList<>();

    public abstract void handleOnBackPressed();

    /** remove: detaches this callback from every dispatcher. */
    public final void f() {
        for (Dispatcher d : dispatchers) d.callbacks.remove(this);
        dispatchers.clear();
    }

    /** OnBackPressedDispatcher: the last added callback handles a back press. */
    public static class Dispatcher {
        final List<e_2> callbacks = new ArrayList<>();

        public void add(e_2 callback) {
            callbacks.add(callback);
            callback.dispatchers.add(this);
        }

        /** True when a callback handled the press. */
        public boolean onBackPressed() {
            if (callbacks.isEmpty()) return false;
            callbacks.get(callbacks.size() - 1).handleOnBackPressed();
            return true;
        }
    }
}
