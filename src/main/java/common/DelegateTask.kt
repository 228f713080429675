/*
 * Runs the React activity delegate's start-up for kind 3 and does nothing for other kinds. It
 * takes the application's React host, creates a result dispatcher for it, builds a surface for the
 * delegate's component, starts it and shows its root view as the activity's content.
 */
package common

import app.ui.ResultDispatcher
import com.facebook.react.runtime.ReactHostImpl
import delegate.ActivityDelegate
import ru.belleno.mans3.MainActivity
import ru.belleno.mans3.MainApplication
import surface.ReactSurface
import surface.SurfaceRootView

/** Kind 3: the React delegate's start-up (host, dispatcher, surface started on the host, content view). */
class DelegateTask(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        if (kind != 3) return
        val delegate = target as ActivityDelegate
        val activity = delegate.activity as MainActivity
        val host = (activity.application as MainApplication).hostHolder.value as ReactHostImpl
        val dispatcher = ResultDispatcher(activity, host)
        delegate.dispatcher = dispatcher
        val surface = ReactSurface(activity, delegate.mainComponentName, null)
        val view = SurfaceRootView(activity, surface)
        // The order is view, then host, then the dispatcher link, and start comes last, once the
        // surface has both a view and a host.
        surface.attachView(view)
        surface.attach(host)
        dispatcher.rootHost = surface
        surface.start()
        // The view becomes the content only after the surface has started.
        activity.setContentView(view)
    }
}
