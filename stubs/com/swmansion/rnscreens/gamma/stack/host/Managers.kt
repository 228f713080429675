// Stand-in for the screens library's view managers (outside code).
package com.swmansion.rnscreens.gamma.stack.host

class StackHostViewManager : com.facebook.react.uimanager.ViewManager<android.view.View, Any>()
