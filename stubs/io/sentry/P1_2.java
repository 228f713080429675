// Stand-in for the monitoring SDK's SendFireAndForgetFactory (outside code).
package io.sentry;

public interface P1_2 {
    O1_2 q(i0_2 scopes, U2_2 options);

    /** hasValidPath: a non-empty path. */
    static boolean G(String path, ILogger logger) {
        if (path != null && !path.isEmpty()) return true;
        logger.k(t2_2.INFO, "No cached dir path is defined in options.");
        return false;
    }
}
