// Stand-in for the React Native bridge's Promise (outside code; no JS runs): records how it was settled.
package com.facebook.react.bridge

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Settles once; [onSettle] plays the JS side's then/catch. */
open class Promise(private val onSettle: ((Promise) -> Unit)? = null) {
    private val latch = CountDownLatch(1)
    var settled = false; private set
    var value: Any? = null; private set
    var code: String? = null; private set
    var message: String? = null; private set
    var error: Throwable? = null; private set

    open fun resolve(value: Any?) = settle { this.value = value }
    open fun reject(code: String, message: String?) = reject(code, message, null)
    open fun reject(code: String, message: String?, throwable: Throwable?) =
        settle { this.code = code; this.message = message; error = throwable }

    private fun settle(set: () -> Unit) {
        synchronized(this) { if (settled) return; set(); settled = true }
        latch.countDown(); onSettle?.invoke(this)
    }

    /** Waits up to [ms] for a settlement made on another thread. */
    fun await(ms: Long = 5000) = latch.await(ms, TimeUnit.MILLISECONDS)
}
