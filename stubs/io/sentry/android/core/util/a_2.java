// Stand-in for the monitoring SDK's Android context evaluator (outside code).
package io.sentry.android.core.util;

import android.content.Context;

public interface a_2 {
    Object a(Context context);
}
