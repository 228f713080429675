package ru.belleno.mans3

import android.app.Application
import app.host.SwitchSupplier
import app.ui.AppHost

/** The application: holds the React host, built on first use by [SwitchSupplier] kind 7. */
class MainApplication : Application(), AppHost {
    val hostHolder: Lazy<Any?> = lazy(SwitchSupplier(7, this))
}
