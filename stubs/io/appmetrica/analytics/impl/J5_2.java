// Stand-in for an AppMetrica component waiting on the activation barrier (outside code; no analytics).
package io.appmetrica.analytics.impl;

public class J5_2 {
    public boolean released;

    public static void a(J5_2 component) { component.released = true; }
}
