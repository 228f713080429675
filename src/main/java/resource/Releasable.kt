package resource

/** An item that can be released. */
interface Releasable
