package compat

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.ui.BackPressedCallback
import state.StateProvider

/** The compat layer's saved state (nothing of its own to keep). */
class AppCompatStateProvider(val activity: Activity) : StateProvider {
    override fun saveState() = Bundle()
}

/** Compat set-up once the context exists: takes back the compat layer's restored state. */
class ContextAvailableListener(val activity: ComponentActivity) {
    fun onContextAvailable(context: Context) {
        activity.savedStateController.registry.consumeRestoredStateForKey("androidx:appcompat")
    }
}

/** Back dispatcher: the last enabled callback handles a press, else [fallback] runs. */
class BackDispatcher(private val fallback: Runnable) {
    private val callbacks = ArrayList<BackPressedCallback>()

    fun addCallback(owner: Any, callback: BackPressedCallback) { callbacks += callback }

    /** onBackPressed. */
    fun c() = callbacks.lastOrNull { it.isEnabled }?.handleOnBackPressed() ?: fallback.run()
}
