package pool

/** A pool handing out values by size and taking them back. */
interface ResourcePool<T> {
    fun get(size: Int): T

    fun release(value: T)
}

/** A pool holding at most [capacity] values. */
class BoundedPool(val capacity: Int)
