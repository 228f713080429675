// Stand-in for the Google sign-in native module (outside code; no Google servers): settles its pending promise.
package com.reactnativegooglesignin;

import com.facebook.react.bridge.Promise;
import com.google.android.gms.tasks.Task;

public class RNGoogleSigninModule {
    public Promise pending;

    /** handleSignInTaskResult. */
    public static void c(RNGoogleSigninModule module, Task<?> task) {
        Promise p = module.pending;
        if (p == null) return;
        module.pending = null;
        if (task.isSuccessful()) p.resolve(task.getResult());
        else p.reject("SIGN_IN_FAILED", task.getException().getMessage(), task.getException());
    }
}
