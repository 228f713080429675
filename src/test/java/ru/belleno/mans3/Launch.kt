/*
 * Runs MainActivity through Robolectric's create, start and resume steps, prints the app name and
 * its view tree, then prints what the React host held in HostHolder reports; the !! fails the run
 * if no host was set by then.
 */
package ru.belleno.mans3

import android.view.View
import android.view.ViewGroup
import app.reacthost.HostHolder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start command (README): runs MainActivity under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        // Depth-first walk: each level adds two spaces, so the decor view prints with two and its
        // children with four.
        fun show(view: View, depth: Int) {
            println("  ".repeat(depth) + view.javaClass.name)
            if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it), depth + 1) }
        }
        println("MainActivity resumed: ${activity.getString(R.string.app_name)}; content view tree:")
        show(activity.window.decorView, 1)
        val host = HostHolder.reactHost!!
        println("React host state log:")
        host.n.entries.forEach { println("  $it") }
        println("Native modules created: ${host.j?.modules?.keys}")
    }
}
