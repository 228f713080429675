package delegate

import android.app.Activity
import com.facebook.react.modules.core.PermissionListener

/** The React side of an activity: its result dispatcher, surface name and held permission result. */
class ActivityDelegate(val activity: Activity, val mode: DelegateMode) {
    var dispatcher: Any? = null
    var pendingPermission: Any? = null
    var permissionListener: PermissionListener? = null
    val isNewArchEnabled get() = mode.newArchEnabled
    val mainComponentName get() = mode.mainComponentName
}

class DelegateMode(val mainComponentName: String, val newArchEnabled: Boolean) {
    companion object {
        /** The JS app's registered component (no bundle here to name it), new architecture on. */
        @JvmField val defaultMode = DelegateMode("main", true)
    }
}
