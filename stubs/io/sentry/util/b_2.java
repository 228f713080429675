// Stand-in for the monitoring SDK's Objects/exception utilities (outside code).
package io.sentry.util;

public final class b_2 {
    /** requireNonNull with a message. */
    public static <T> T t(T o, String message) {
        if (o == null) throw new IllegalArgumentException(message);
        return o;
    }

    /** rethrowIfFatal: VM errors and linkage errors go on; an interrupt is kept. */
    public static void u(Throwable t) {
        if (t instanceof VirtualMachineError) throw (VirtualMachineError) t;
        if (t instanceof ThreadDeath) throw (ThreadDeath) t;
        if (t instanceof LinkageError) throw (LinkageError) t;
        if (t instanceof InterruptedException) Thread.currentThread().interrupt();
    }
}
