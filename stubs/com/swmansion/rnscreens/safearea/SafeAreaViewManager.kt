// Stand-in for the screens library's safe-area view manager (outside code).
package com.swmansion.rnscreens.safearea

class SafeAreaViewManager : com.facebook.react.uimanager.ViewManager<android.view.View, Any>()
