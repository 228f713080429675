// Stand-in for androidx.activity's OnBackPressedDispatcherOwner (outside code).
package androidx.activity

import compat.BackDispatcher

interface w_2 {
    /** The back dispatcher; its c() is onBackPressed. */
    fun a(): BackDispatcher
}
