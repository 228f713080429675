// Stand-in for the monitoring SDK's replay integration state (outside code): c = replay id.
package io.sentry.android.replay;

import io.sentry.protocol.w_2;

public class n_2 {
    public w_2 c;

    public n_2(w_2 id) { c = id; }
}
