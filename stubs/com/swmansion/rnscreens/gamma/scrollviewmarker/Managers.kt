// Stand-in for the screens library's view managers (outside code).
package com.swmansion.rnscreens.gamma.scrollviewmarker

class ScrollViewMarkerViewManager : com.facebook.react.uimanager.ViewManager<android.view.View, Any>()
