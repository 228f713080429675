// Stand-in for the screens library's module and view managers (outside code).
package com.swmansion.rnscreens

import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.uimanager.ViewManager

class ScreensModule(ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
    override fun getName() = "RNSModule"
}

/**
 * Empty subclasses that, unlike the screens library's managers, create no views and take no props.
 */
class ScreenContainerViewManager : ViewManager<View, Any>()
class ScreenViewManager : ViewManager<View, Any>()
class ModalScreenViewManager : ViewManager<View, Any>()
class ScreenStackViewManager : ViewManager<View, Any>()
class ScreenStackHeaderConfigViewManager : ViewManager<View, Any>()
class ScreenStackHeaderSubviewManager : ViewManager<View, Any>()
class SearchBarManager : ViewManager<View, Any>()
class ScreenFooterManager : ViewManager<View, Any>()
class ScreenContentWrapperManager : ViewManager<View, Any>()
