// Stand-in for React Native's LifecycleState (outside code); the order matters (ordinals are read).
package com.facebook.react.common

enum class LifecycleState { BEFORE_CREATE, BEFORE_RESUME, RESUMED }
