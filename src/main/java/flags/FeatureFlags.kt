package flags

/** React Native feature flags: the new architecture is on. */
object FeatureFlags {
    @JvmStatic fun enabled() = true
    @JvmField val provider = FlagProvider()
}

class FlagProvider {
    fun enableFontScaleChangesUpdatingLayout() = true
    fun skipActivityIdentityAssertionOnHostPause() = false
}
