// Stand-in for AppMetrica's JSON combiner where the first object wins (outside code).
package io.appmetrica.analytics.impl;

import org.json.JSONObject;

public final class yo {
    public static JSONObject a(JSONObject first, JSONObject second) {
        return xo.merge(first, second, false);
    }
}
