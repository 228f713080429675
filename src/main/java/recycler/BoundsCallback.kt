package recycler

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import layout.PrefetchLayoutManager

/** What a bounds check asks of the list: its children, the parent's start and end, each child's edges. */
interface BoundsCallback {
    fun getChildAt(i: Int): View?

    fun getScrollExtent(): Int

    fun getScrollRange(): Int

    fun getViewLeftEdge(view: View): Int

    fun getViewRightEdge(view: View): Int
}

/** The layout manager as seen from its RecyclerView: children, width and paddings (0 when detached). */
open class ChildLayoutManager : PrefetchLayoutManager() {
    var recyclerView: RecyclerView? = null

    fun getChildAt(i: Int): View? = recyclerView?.getChildAt(i)

    val width get() = recyclerView?.width ?: 0
    val paddingLeft get() = recyclerView?.paddingLeft ?: 0
    val paddingRight get() = recyclerView?.paddingRight ?: 0
}

/** Layout params with the decoration insets of the child. */
class ChildLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    val decorInsets = Rect()
}
