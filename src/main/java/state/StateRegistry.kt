/*
 * Gathers each registered provider's bundle under its key inside one nested bundle on save, and on
 * restore keeps that nested bundle so each key's part can be taken once.
 */
package state

import android.os.Bundle

fun interface StateProvider { fun saveState(): Bundle }

/** Saved-state providers by key; restored state is handed out once per key. */
class StateRegistry {
    private val providers = LinkedHashMap<String, StateProvider>()
    private var restored: Bundle? = null

    fun registerProvider(key: String, provider: StateProvider) {
        // putIfAbsent returns null only for a free key, so a duplicate key throws and the first
        // provider stays registered.
        require(providers.putIfAbsent(key, provider) == null) { "SavedStateProvider with the given key is already registered" }
    }

    /**
     * Null before performRestore or for a key with no saved part; removing the entry after reading
     * makes a second call for the same key return null.
     */
    fun consumeRestoredStateForKey(key: String): Bundle? =
        restored?.getBundle(key)?.also { restored?.remove(key) }

    fun performRestore(state: Bundle?) { restored = state?.getBundle(KEY) }

    fun performSave(out: Bundle) {
        out.putBundle(KEY, Bundle().apply { providers.forEach { (k, p) -> putBundle(k, p.saveState()) } })
    }

    private companion object { const val KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key" }
}

class SavedStateController { @JvmField val registry = StateRegistry() }
