package release

/** Hears when pooled items are released or recycled. */
interface ReleaseListener<T> {
    fun releaseReference(item: T)

    fun onRecycle(item: T)

    fun onRelease(item: T)
}

/** What a release listener serves. */
interface ReleaseTarget
