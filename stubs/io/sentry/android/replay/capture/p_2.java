// Stand-in for the monitoring SDK's SessionCaptureStrategy (outside code).
package io.sentry.android.replay.capture;

import io.sentry.U2_2;
import io.sentry.protocol.w_2;
import java.util.concurrent.ExecutorService;

public class p_2 extends c_2 {
    public p_2(U2_2 options, ExecutorService executor, w_2 id) { super(options, executor, id); }
}
