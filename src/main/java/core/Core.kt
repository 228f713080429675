package core

import android.app.Activity
import com.facebook.react.modules.core.PermissionListener
import ru.belleno.mans3.MainActivity

/** Takes the back press JS did not handle. */
interface BackHandlerOwner { fun handleBackPress() }

/** An activity that requests permissions for modules and hands the results to their listener. */
interface HostCallbacks {
    fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener?) {
        (this as MainActivity).reactDelegate.permissionListener = listener
        (this as Activity).requestPermissions(permissions, requestCode)
    }
}
