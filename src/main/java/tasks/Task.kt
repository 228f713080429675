package tasks

import java.util.concurrent.Executor

fun interface Continuation { fun then(task: Task): Any? }

/** A result or error that arrives once; continuations run on their executor after it. */
class Task {
    private var done = false
    private val waiting = ArrayList<Runnable>()
    var result: Any? = null; private set
    var error: Exception? = null; private set
    val isFaulted get() = error != null

    fun complete(value: Any?, failure: Exception?) {
        val run = synchronized(this) {
            check(!done) { "Task already completed" }
            result = value; error = failure; done = true
            waiting.toList().also { waiting.clear() }
        }
        run.forEach { it.run() }
    }

    private fun whenDone(r: Runnable) { if (synchronized(this) { if (!done) waiting += r; done }) r.run() }

    private fun next(executor: Executor, body: (Task) -> Unit) = Task().also { t ->
        whenDone { executor.execute { try { body(t) } catch (e: Exception) { t.complete(null, e) } } }
    }

    fun continueWith(c: Continuation, executor: Executor) = next(executor) { it.complete(c.then(this), null) }

    /** [c] returns a Task, whose outcome becomes the returned task's. */
    fun continueWithTask(c: Continuation, executor: Executor) = next(executor) { t ->
        val inner = c.then(this) as Task
        inner.whenDone { t.complete(inner.result, inner.error) }
    }

    companion object {
        /** The shared completed task with a null result. */
        @JvmField val shared = Task().apply { complete(null, null) }
        @JvmStatic fun forResult(value: Any?) = if (value == null) shared else Task().apply { complete(value, null) }
        @JvmStatic fun forError(e: Exception) = Task().apply { complete(null, e) }
    }
}

object TaskExecutors {
    /** Runs on the calling thread. */
    @JvmField val immediate = Executor { it.run() }
}
