/*
 * Makes a window draw edge to edge, behind transparent system bars.
 */
package display

import android.graphics.Color
import android.os.Build
import android.view.Window

/** Edge-to-edge: content under transparent bars, no forced status-bar contrast (API 29+). */
object WindowHelper {
    @JvmStatic fun configure(window: Window) {
        // setDecorFitsSystemWindows exists only from API 30, so older levels skip it.
        if (Build.VERSION.SDK_INT >= 30) window.setDecorFitsSystemWindows(false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.isStatusBarContrastEnforced = false
        // Unlike the status bar, the navigation bar keeps its contrast scrim.
        window.isNavigationBarContrastEnforced = true
    }
}
