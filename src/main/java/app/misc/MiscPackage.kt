/*
 * Serves the app's build-config and viewer-orientation modules to React Native. The info provider
 * lists both names, and the base package turns each listed name into a module through getModule.
 */
package app.misc

import app.moduleinfo.MapModuleInfoProvider
import app.ui.BasePackage
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import ru.belleno.mans3.AppBuildConfigModule
import ru.belleno.mans3.ViewerOrientationModule

/** The app's own modules that no other package serves. */
class MiscPackage : BasePackage() {
    /**
     * An unknown name yields null, which createNativeModules skips.
     */
    override fun getModule(name: String, context: ReactApplicationContext) = when (name) {
        "AppBuildConfig" -> AppBuildConfigModule(context)
        ViewerOrientationModule.NAME -> ViewerOrientationModule(context)
        else -> null
    }

    /**
     * Kind 0 makes the provider return this map; every flag after the class name is false.
     */
    override fun getReactModuleInfoProvider() = MapModuleInfoProvider(
        listOf("AppBuildConfig" to AppBuildConfigModule::class, ViewerOrientationModule.NAME to ViewerOrientationModule::class)
            .associate { (n, c) -> n to ReactModuleInfo(n, c.java.name, false, false, false) }, 0)
}
