// Stand-in for androidx RecyclerView (outside code): a plain ViewGroup with the members the project calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public interface OnChildAttachStateChangeListener {
        void onChildViewDetachedFromWindow(View view);
    }

    public final List<OnChildAttachStateChangeListener> childListeners = new ArrayList<>();

    public RecyclerView(Context context) { super(context); }

    /** Adapter: a() = item count. */
    public abstract static class Adapter {
        public abstract int a();
    }

    /** AdapterHelper: j() = has pending updates. */
    public static class AdapterHelper {
        public boolean pending;

        public boolean j() { return pending; }
    }

    public static class State {
    }

    /** Recycler: l() = updateViewCacheSize (requested + the layout's prefetch count). */
    public class Recycler {
        public int requested = 2, cacheMax = 2;

        public void l() { cacheMax = requested + (RecyclerView.this.l == null ? 0 : RecyclerView.this.l.maxPrefetchCount); }
    }

    public layout.PrefetchLayoutManager l;
    public Adapter k;
    public final AdapterHelper d = new AdapterHelper();
    public final State q0 = new State();
    public final Recycler b = new Recycler();
    public boolean firstLayoutComplete;

    /** hasPendingAdapterUpdates. */
    public boolean K() { return !firstLayoutComplete || d.j(); }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    /** dispatchChildDetached: tells the child's RecyclerView listeners it is going. */
    public static void I(View child) {
        if (!(child.getParent() instanceof RecyclerView)) return;
        for (OnChildAttachStateChangeListener l : new ArrayList<>(((RecyclerView) child.getParent()).childListeners)) {
            l.onChildViewDetachedFromWindow(child);
        }
    }
}
