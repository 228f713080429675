// Stand-in for the monitoring SDK's SentryId (outside code).
package io.sentry.protocol;

import java.util.UUID;

public final class w_2 {
    public static final w_2 b = new w_2(new UUID(0, 0));
    private final UUID u;

    public w_2(UUID u) { this.u = u; }

    public w_2() { this(UUID.randomUUID()); }

    /** The id as 32 hex digits. */
    public String a() { return toString(); }

    @Override public boolean equals(Object o) { return o instanceof w_2 && ((w_2) o).u.equals(u); }

    @Override public int hashCode() { return u.hashCode(); }

    @Override public String toString() { return u.toString().replace("-", ""); }
}
