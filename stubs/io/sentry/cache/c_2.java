// Stand-in for the monitoring SDK's CacheStrategy (outside code).
package io.sentry.cache;

import io.sentry.U2_2;

public class c_2 {
    public final U2_2 a;

    public c_2(U2_2 options) { a = options; }
}
