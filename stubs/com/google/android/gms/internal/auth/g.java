// Stand-in for an R8-merged static holder of library code (outside code); members of several libraries.
package com.google.android.gms.internal.auth;

public final class g {
    /** React Native's Assertions.assertCondition. */
    public static void i(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }
}
