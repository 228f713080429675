package app.sheets

import android.content.Context

/** A screen event for JS: [kind] on view [viewTag] of surface [surfaceId]. */
data class ScreenEvent(val surfaceId: Int, val viewTag: Int, val kind: Int)

fun interface ScreenEventDispatcher { fun a(event: ScreenEvent) }

class ScreenEventTarget(val eventDispatcher: ScreenEventDispatcher, val reactContext: Context, val viewTag: Int)

class ScreenController(val eventTarget: ScreenEventTarget?)

enum class DismissState { PRESENTED, DISMISSING, DISMISSED }

/** A sheet; [reset] leaves it dismissed. */
class DismissController(val onDismiss: () -> Unit) {
    var state = DismissState.PRESENTED
    var isPresented = true
    fun reset() { state = DismissState.DISMISSED }
}
