package app.functions

/** A no-argument action producing a value (usable as a lazy initializer). */
interface Thunk : () -> Any?
