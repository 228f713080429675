package app.reacthost

import com.facebook.react.runtime.ReactHostImpl

/** The process-wide React host, built once. */
object HostHolder { var reactHost: ReactHostImpl? = null }
