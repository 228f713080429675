// Stand-in for the monitoring SDK's SentryEvent (outside code): c = SDK version, tags kept in memory.
package io.sentry;

import io.sentry.protocol.SdkVersion;
import java.util.HashMap;
import java.util.Map;

public class k2_2 {
    public SdkVersion c;
    public final Map<String, String> tags = new HashMap<>();

    /** setTag. */
    public void b(String key, String value) { tags.put(key, value); }
}
