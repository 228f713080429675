// Stand-in for React Native's ReactModuleInfo (outside code).
package com.facebook.react.module.model

data class ReactModuleInfo(
    val name: String,
    val className: String,
    val canOverrideExistingModule: Boolean,
    val needsEagerInit: Boolean,
    val isTurboModule: Boolean,
)
