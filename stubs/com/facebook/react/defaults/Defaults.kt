// Stand-in for React Native's default host delegate and components registry (outside code).
package com.facebook.react.defaults

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.runtime.hermes.HermesInstance

class DefaultReactHostDelegate(
    jsMainModulePath: String,
    jsBundleLoader: JSBundleLoader,
    val reactPackages: List<ReactPackage>,
    jsRuntimeFactory: HermesInstance,
    val exceptionHandler: (Exception) -> Unit,
    turboModuleManagerDelegateBuilder: Any?,
)

object DefaultComponentsRegistry {
    /**
     * Only sets a flag; React Native's registry registers natively.
     */
    @JvmStatic fun register(factory: ComponentFactory) { factory.registered = true }
}
