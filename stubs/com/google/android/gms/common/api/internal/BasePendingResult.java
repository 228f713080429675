// Stand-in for Play services' BasePendingResult (outside code): holds the result once set.
package com.google.android.gms.common.api.internal;

import api.Result;

public class BasePendingResult<R extends Result> {
    private R result;

    public void setResult(R result) {
        this.result = result;
    }

    /** await(0 ms): the result if set, else IllegalStateException. */
    public R b() {
        if (result == null) throw new IllegalStateException("Result is not ready");
        return result;
    }
}
