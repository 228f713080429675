// Stand-in for the monitoring SDK's LifecycleWatcher (outside code): a = last session start.
package io.sentry.android.core;

import java.util.concurrent.atomic.AtomicLong;

public class d0_2 {
    public final AtomicLong a = new AtomicLong();
}
