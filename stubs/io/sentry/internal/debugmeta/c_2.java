// Stand-in for an API descriptor (Play services' Api: name, client builder, client key; outside code).
package io.sentry.internal.debugmeta;

import io.sentry.util.g;

public final class c_2 {
    public final String name;
    public final Object builder;
    public final g key;

    public c_2(String name, Object builder, g key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }
}
