package app.errors

/** The host's exception handler: rethrows (kind 1, the default). */
class ErrorHandler(val kind: Int) : (Exception) -> Unit {
    override fun invoke(e: Exception) { throw e }
}
