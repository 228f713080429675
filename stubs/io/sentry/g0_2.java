// Stand-in for the monitoring SDK's IScope (outside code); Scope is its in-memory implementation.
package io.sentry;

import io.sentry.protocol.w_2;

public interface g0_2 {
    /** withTransaction's callback. */
    interface WithTx {
        void a(s0_2 transaction);
    }

    void P(WithTx callback);

    void setTransaction(s0_2 transaction);

    void clearTransaction();

    s0_2 n();

    g0_2 clone();

    Session x();

    void k(w_2 replayId);

    w_2 i();

    String O();

    void T(a1.b_2 value);

    void p(String key, String value);
}
