/*
 * Ties a surface to a host and a root view, and supplies the task continuations that stop it.
 * start hands the surface to whatever host attach stored, or returns a failed task when none is
 * attached. StopSurfaceOperation runs after a task that yields a ReactInstance and passes that
 * instance to a callback such as SurfaceStopCallback, which records the step and stops the surface
 * on it.
 */
package surface

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.react.ReactRootView
import com.facebook.react.runtime.ReactHostImpl
import com.facebook.react.runtime.ReactInstance
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import tasks.Continuation
import tasks.Task

/** One JS app surface: its root view, its host and its id. */
class ReactSurface(val context: Context, val moduleName: String, val props: Bundle?) {
    val viewRef = AtomicReference<SurfaceRootView?>()
    /**
     * Ids come from one counter shared by all surfaces and starting at 1, so the first surface
     * gets 1, the next 2, and so on.
     */
    val surfaceHandler = SurfaceHandler(nextId.getAndIncrement(), moduleName)
    private val host = AtomicReference<ReactHostImpl?>()

    fun attachView(view: SurfaceRootView) = viewRef.set(view)
    fun attach(h: ReactHostImpl) = host.set(h)
    fun attachedHost(): ReactHostImpl? = host.get()

    /**
     * With no attached host, start returns a failed task instead of throwing, so callers handle
     * both outcomes through the task.
     */
    fun start(): Task = attachedHost()?.startSurface(this)
        ?: Task.forError(IllegalStateException("Trying to call ReactSurface.start(), but no ReactHost is attached."))

    private companion object { val nextId = AtomicInteger(1) }
}

class SurfaceHandler(private val id: Int, val moduleName: String) {
    @Volatile var isRunning = false
    fun surfaceId() = id
}

class SurfaceRootView(context: Context, val surface: ReactSurface) : ReactRootView(context)

/** Stops [surface] on the instance, recording the execution under [action]. */
class SurfaceStopCallback(val impl: ReactHostImpl, val action: String, val surface: ReactSurface, val kind: Int) :
    (ReactInstance) -> Unit {
    override fun invoke(instance: ReactInstance) {
        impl.n.enterState(action, "Execute")
        instance.stopSurface(surface)
    }
}

/** Runs [callback] on the task's instance; a missing instance drops the work with a soft error. */
class StopSurfaceOperation(
    val impl: ReactHostImpl,
    val action: String,
    val callback: (ReactInstance) -> Unit,
    val kind: Int,
) : Continuation {
    override fun then(task: Task): Any? {
        // A faulted task is returned unchanged, so its error reaches later continuations and the
        // callback is not run.
        if (task.isFaulted) return task
        val instance = task.result as ReactInstance?
        if (instance == null) impl.g(action, "Execute: reactInstance is null. Dropping work.", null)
        else callback(instance)
        // Both the dropped and the executed case end with the shared completed task whose result
        // is null.
        return Task.forResult(null)
    }
}

/** Logs a faulted task's error. */
class LogErrorConsumer(val kind: Int) : Continuation {
    override fun then(task: Task): Any? {
        // Returns null in both cases, so when run through continueWith the next task succeeds with
        // a null result even after a failure.
        if (task.isFaulted) Log.e("ReactHost", "Surface task failed", task.error)
        return null
    }
}
