// Stand-in for an R8-merged static holder of library code (outside code); members of several libraries.
package io.sentry.hints;

public final class j_2 {
    /** The task library's Task.forError. */
    public static tasks.Task k(Exception error) {
        return tasks.Task.forError(error);
    }
}
