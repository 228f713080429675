// Stand-in for an AppMetrica internal interface (outside code).
package io.appmetrica.analytics.impl;

import org.json.JSONObject;

public interface kn {
    JSONObject a(JSONObject first, JSONObject second);
}
