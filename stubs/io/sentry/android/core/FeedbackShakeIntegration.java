// Stand-in for the monitoring SDK's FeedbackShakeIntegration (outside code; no shake detector).
package io.sentry.android.core;

import android.app.Activity;
import io.sentry.U2_2;
import java.lang.ref.WeakReference;

public class FeedbackShakeIntegration {
    public WeakReference<Activity> e;
    public U2_2 c;
    public boolean d;
    /** The form it showed last. */
    public F0_2 form;

    /** hasDialogOn: a form is showing on this activity. */
    public boolean b(Activity activity) {
        return form != null && form.isShowing() && form.getOwnerActivity() == activity;
    }
}
