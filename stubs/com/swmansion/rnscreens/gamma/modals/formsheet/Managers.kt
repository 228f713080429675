// Stand-in for the screens library's view managers (outside code).
package com.swmansion.rnscreens.gamma.modals.formsheet

class FormSheetHostViewManager : com.facebook.react.uimanager.ViewManager<android.view.View, Any>()
class FormSheetContentWrapperViewManager : com.facebook.react.uimanager.ViewManager<android.view.View, Any>()
