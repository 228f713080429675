// Stand-in for a merged class of the monitoring SDK's utilities (outside code).
package io.sentry.util;

import io.sentry.ILogger;
import io.sentry.t2_2;

public class g {
    /** As an API's client key (kind 2 = telemetry); compared by identity. */
    public final int kind;

    public g(int kind) {
        this.kind = kind;
    }

    /** isClassAvailable. */
    public static boolean b(String name, ILogger logger) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            if (logger != null) logger.k(t2_2.INFO, "Class not available: " + name);
        } catch (Throwable e) {
            if (logger != null) logger.f(t2_2.ERROR, "Failed to initialize " + name, e);
        }
        return false;
    }
}
