// Stand-in for React Native's Hermes runtime factory (outside code; no JS engine runs).
package com.facebook.react.runtime.hermes

class HermesInstance(hybridData: Any) {
    companion object {
        @JvmStatic fun initHybrid(allocInOldGenBeforeTTI: Boolean): Any = allocInOldGenBeforeTTI
    }
}
