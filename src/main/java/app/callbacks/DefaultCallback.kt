package app.callbacks

/** The host delegate's module-manager hook; only stored. */
class DefaultCallback(val kind: Int)
