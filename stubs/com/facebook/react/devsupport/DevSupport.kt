// Stand-in for React Native's release dev-support manager and double-tap detector (outside code).
package com.facebook.react.devsupport

import com.facebook.react.devsupport.interfaces.DevSupportManager

/** Release manager: support off, no dialog. */
class m_2 : DevSupportManager {
    override fun showOptionsDialog() {}
    override fun supportEnabled() = false
}

/** Double-tap detector state: [a] is armed after the first press. */
class h { @JvmField var a = false }

/** Kind 2 disarms the detector [target]. */
class d_2(private val kind: Int, private val target: Any) : Runnable {
    override fun run() { if (kind == 2) (target as h).a = false }
}
