// Stand-in for the gesture-handler library's button view manager (outside code; no views run here).
package com.swmansion.gesturehandler.react;

public class RNGestureHandlerButtonViewManager {
}
