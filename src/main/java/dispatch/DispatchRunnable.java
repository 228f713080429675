package dispatch;

import app.ui.ResultDispatcher;
import connection.ConnectionResult;

/** Runs a deferred call on a target; kind 3 delivers a connection result. */
public final class DispatchRunnable implements Runnable {
    public final Object target, arg;

    /** Only kind 3 exists here; flag is unused by it. */
    public DispatchRunnable(Object target, Object arg, int kind, boolean flag) {
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        ((ResultDispatcher) target).deliverResult((ConnectionResult) arg);
    }
}
