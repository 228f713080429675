// Stand-in for AppMetrica's crash filter: is the throwable the SDK's own (outside code)?
package io.appmetrica.analytics.impl;

public final class g2_2 {
    public static boolean a(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith("io.appmetrica.")) return true;
            }
        }
        return false;
    }
}
