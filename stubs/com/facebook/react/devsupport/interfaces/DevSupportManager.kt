// Stand-in for React Native's DevSupportManager interface (outside code).
package com.facebook.react.devsupport.interfaces

interface DevSupportManager {
    fun showOptionsDialog()
    fun supportEnabled(): Boolean
}
