// Stand-in for a merged lambda class of the monitoring SDK (outside code).
package C;

import android.app.Activity;
import io.sentry.android.core.F0_2;
import io.sentry.android.core.FeedbackShakeIntegration;
import io.sentry.t2_2;

public final class k_2 implements Runnable {
    private final Object a, c;

    public k_2(Object a, int kind, Object c) {
        this.a = a;
        this.c = c;
    }

    @Override public void run() {
        // kind 23: show the feedback form on shake
        FeedbackShakeIntegration in = (FeedbackShakeIntegration) a;
        Activity act = (Activity) c;
        if (!in.d || in.b(act) || act.isFinishing() || act.isDestroyed()) return;
        try {
            F0_2 form = new F0_2(act);
            form.setOwnerActivity(act);
            in.form = form;
            form.show();
        } catch (Throwable t) {
            in.c.getLogger().f(t2_2.ERROR, "Failed to show feedback dialog on shake.", t);
        }
    }
}
