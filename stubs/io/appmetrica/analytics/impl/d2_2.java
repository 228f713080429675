// Stand-in for an AppMetrica system-service reader's state (outside code).
package io.appmetrica.analytics.impl;

public class d2_2 {
}
