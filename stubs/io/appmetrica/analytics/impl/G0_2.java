// Stand-in for an AppMetrica internal value (outside code).
package io.appmetrica.analytics.impl;

public class G0_2 {
}
