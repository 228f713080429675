// Stand-in for the monitoring SDK's PersistingScopeObserver (outside code).
package io.sentry.cache;

import io.sentry.U2_2;

public class g {
    public final U2_2 a;

    public g(U2_2 options) { a = options; }
}
