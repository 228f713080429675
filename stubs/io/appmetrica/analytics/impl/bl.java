// Stand-in for an AppMetrica internal value built from a G0_2 (outside code).
package io.appmetrica.analytics.impl;

public final class bl {
    public final G0_2 source;
    /** Which builder made it ("a" or "b"). */
    public final String via;

    public bl(G0_2 source, String via) {
        this.source = source;
        this.via = via;
    }
}
