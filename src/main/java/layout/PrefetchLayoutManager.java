package layout;

import androidx.recyclerview.widget.RecyclerView;

import ui.recycler.PrefetchRegistry;

/** The layout manager's prefetch side: which positions to prepare ahead of scrolling. */
public class PrefetchLayoutManager {
    public boolean prefetchEnabled = true;
    public int maxPrefetchCount;
    public boolean maxPrefetchInitial;
    public int initialPrefetchItemCount = 2;

    /** Adds the first positions, up to initialPrefetchItemCount, at distance 0. */
    public void collectInitialPrefetchPositions(int itemCount, PrefetchRegistry registry) {
        for (int i = 0; i < Math.min(itemCount, initialPrefetchItemCount); i++) registry.addPosition(i, 0);
    }

    /** Adds the positions a scroll by (dx, dy) brings close; none by default. */
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, PrefetchRegistry registry) {
    }
}
