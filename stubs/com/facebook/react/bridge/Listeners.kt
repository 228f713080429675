// Stand-in for the React Native bridge's module and listener interfaces (outside code).
package com.facebook.react.bridge

interface NativeModule {
    fun getName(): String
    fun invalidate() {}
}

/** Marks a method the JS side may call. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

interface LifecycleEventListener {
    fun onHostResume()
    fun onHostPause()
    fun onHostDestroy()
}

fun interface WindowFocusChangeListener {
    fun onWindowFocusChange(hasFocus: Boolean)
}

/** Base of the app's modules; keeps its context privately (subclasses hold their own). */
abstract class ReactContextBaseJavaModule(context: ReactApplicationContext? = null) : NativeModule {
    open fun getConstants(): Map<String, Any>? = null
    override fun invalidate() {}
}
