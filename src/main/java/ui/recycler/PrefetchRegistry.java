/*
 * Collects prefetch candidates for a RecyclerView as pairs of layout position and pixel distance,
 * stored flat in one int array. collectPrefetchPositions clears the array and lets the layout
 * manager call addPosition for each candidate. It then stores a new maximum count on the layout
 * manager and calls into the view when that maximum grows.
 */
package ui.recycler;

import androidx.recyclerview.widget.RecyclerView;

import layout.PrefetchLayoutManager;

import java.util.Arrays;

public final class PrefetchRegistry {
	public final int kind;
	public int startPosition;
	public int startOffset;
	public int count;
	/**
	 * Flat int[] in which pair i sits at indexes 2i and 2i+1. It is filled with -1 when first
	 * created and at the start of each collection.
	 */
	public Object positionPairs;

	public PrefetchRegistry(int kind) {
		this.kind = kind;
	}

	public void addPosition(int layoutPos, int pixelDistance) {
		if (layoutPos < 0) {
			throw new IllegalArgumentException("Layout positions must be non-negative");
		}
		if (pixelDistance < 0) {
			throw new IllegalArgumentException("Pixel distance must be non-negative");
		} else {
			int size = this.count;
			int index = size * 2;
			int[] pairs = (int[]) this.positionPairs;
			// First use makes room for two pairs. When the array is full it doubles: with count 2,
			// index 4 reaches length 4, so a length-8 array is made.
			if (pairs == null) {
				int[] created = new int[4];
				this.positionPairs = created;
				Arrays.fill(created, -1);
			} else if (index >= pairs.length) {
				int[] grown = new int[size * 4];
				this.positionPairs = grown;
				System.arraycopy(pairs, 0, grown, 0, pairs.length);
			}
			int[] current = (int[]) this.positionPairs;
			current[index] = layoutPos;
			current[index + 1] = pixelDistance;
			this.count++;
		}
	}

	public void collectPrefetchPositions(RecyclerView recyclerView, boolean initial) {
		// The count is reset before collecting so positions from the previous pass are not kept.
		this.count = 0;
		int[] pairs = (int[]) this.positionPairs;
		if (pairs != null) {
			Arrays.fill(pairs, -1);
		}
		PrefetchLayoutManager layout = recyclerView.l;
		// Collection needs recyclerView.k and a layout manager with prefetch enabled. Otherwise
		// the registry stays empty.
		if (recyclerView.k != null && layout != null && layout.prefetchEnabled) {
			if (initial) {
				if (!recyclerView.d.j()) {
					layout.collectInitialPrefetchPositions(recyclerView.k.a(), this);
				}
			} else if (!recyclerView.K()) {
				layout.collectAdjacentPrefetchPositions(this.startPosition, this.startOffset, recyclerView.q0, this);
			}
			int observed = layout.maxPrefetchCount;
			int collected = this.count;
			// The stored maximum only rises, so a pass of 3 followed by a pass of 5 stores 5 and
			// records whether that pass was initial.
			if (collected > observed) {
				layout.maxPrefetchCount = collected;
				layout.maxPrefetchInitial = initial;
				recyclerView.b.l();
			}
		}
	}

	@Override
	public String toString() {
		// Kind 0 prints the three int fields in this fixed format. Other kinds use Object's
		// default toString.
		switch (this.kind) {
			case 0:
				return String.format(
						"LookupTable[lookupType=%d,lookupFlag=%d,markFilteringSet=%d]", new Object[]{this.startPosition, this.startOffset, this.count});
			default:
				return super.toString();
		}
	}
}
