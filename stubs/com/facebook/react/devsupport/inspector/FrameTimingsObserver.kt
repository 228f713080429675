// Stand-in for React Native's FrameTimingsObserver (outside code): remembers the window it observes.
package com.facebook.react.devsupport.inspector

import android.view.Window

class FrameTimingsObserver {
    var window: Window? = null; private set
    fun setCurrentWindow(w: Window?) { window = w }
}
