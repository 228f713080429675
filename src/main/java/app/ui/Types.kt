package app.ui

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import app.reactbridge.ModuleInfoProvider
import delegate.ActivityDelegate
import ru.belleno.mans3.MainActivity

/** The application that owns the React host. */
interface AppHost

/** The React host as the activity side sees it. */
interface HostHandle

typealias ReactPackageIface = ReactPackage

/** A package that creates its modules lazily by name and describes them through module infos. */
abstract class BasePackage : ReactPackageIface {
    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    abstract override fun getModule(name: String, context: ReactApplicationContext): NativeModule?
    abstract fun getReactModuleInfoProvider(): ModuleInfoProvider
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
        getReactModuleInfoProvider().getReactModuleInfos().keys.mapNotNull { getModule(it, context) }
}

/** Kind 0: hands the press to the activity with the callback off, so it is not routed back here. */
class BackPressedCallback(val kind: Int, val target: Any) {
    var isEnabled = true

    fun handleOnBackPressed() {
        if (kind == 0) {
            isEnabled = false
            (target as MainActivity).onBackPressed()
            isEnabled = true
        }
    }
}

/** A permission result for the delegate's listener; the listener is dropped once it reports done. */
class PermissionRequest(
    val delegate: ActivityDelegate,
    val requestCode: Int,
    val permissions: Array<String>,
    val grantResults: IntArray,
) {
    fun invoke() {
        val listener = delegate.permissionListener
        if (listener != null && listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            delegate.permissionListener = null
        }
    }
}
