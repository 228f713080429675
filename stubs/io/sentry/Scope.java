// Stand-in for the monitoring SDK's Scope (outside code): an in-memory scope.
package io.sentry;

import io.sentry.protocol.w_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scope implements g0_2 {
    public s0_2 transaction;
    public Session session;
    public w_2 replayId = w_2.b;
    public String screen;
    public Map<String, String> tags = new HashMap<>();
    public List<Object> values = new ArrayList<>();

    /** configureScope: runs the callback on this scope. */
    public void configure(I1_2 callback) { callback.g(this); }

    @Override public void P(WithTx callback) { callback.a(transaction); }

    @Override public void setTransaction(s0_2 tx) { transaction = tx; }

    @Override public void clearTransaction() { transaction = null; }

    @Override public s0_2 n() { return transaction; }

    /**
     * Copies only these six fields, whereas Sentry's Scope clone also copies user, breadcrumbs,
     * contexts, extras and attachments.
     */
    @Override public Scope clone() {
        Scope s = new Scope();
        s.transaction = transaction;
        s.session = session;
        s.replayId = replayId;
        s.screen = screen;
        s.tags = new HashMap<>(tags);
        s.values = new ArrayList<>(values);
        return s;
    }

    @Override public Session x() { return session; }

    @Override public void k(w_2 id) { replayId = id; }

    @Override public w_2 i() { return replayId; }

    @Override public String O() { return screen; }

    @Override public void T(a1.b_2 value) { values.add(value); }

    @Override public void p(String key, String value) { tags.put(key, value); }
}
