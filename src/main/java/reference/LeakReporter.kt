package reference

/** Hears of references finalized without being closed. */
interface LeakReporter {
    fun onFinalized(reference: TrackedReference, throwable: Throwable?)

    fun onClose()
}

/** A shared reference to a value. */
class TrackedReference(private val value: Any?) {
    fun get(): Any? = value
}
