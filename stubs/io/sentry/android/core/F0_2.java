// Stand-in for the monitoring SDK's user feedback form (outside code; no layout resources): h = screenshot.
package io.sentry.android.core;

import android.content.Context;
import android.net.Uri;
import android.app.Dialog;

public class F0_2 extends Dialog {
    public Uri h;

    public F0_2(Context context) { super(context); }
}
