// Stand-in for the monitoring SDK's SentryGestureListener (outside code).
package io.sentry.android.core.internal.gestures;

import io.sentry.s0_2;

public class g {
    public s0_2 activeTransaction;
}
