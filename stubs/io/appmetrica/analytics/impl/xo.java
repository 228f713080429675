// Stand-in for AppMetrica's JSON combiner where the second object wins (outside code).
package io.appmetrica.analytics.impl;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class xo {
    public static JSONObject a(JSONObject first, JSONObject second) {
        return merge(first, second, true);
    }

    /** A copy of first with second's keys added; existing keys replaced only if override. */
    static JSONObject merge(JSONObject first, JSONObject second, boolean override) {
        try {
            JSONObject out = new JSONObject(first.toString());
            for (Iterator<String> it = second.keys(); it.hasNext(); ) {
                String k = it.next();
                if (override || !out.has(k)) out.put(k, second.get(k));
            }
            return out;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
