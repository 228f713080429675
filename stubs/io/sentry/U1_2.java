// Stand-in for the monitoring SDK's Sentry facade and its current scopes (outside code; nothing is sent anywhere).
package io.sentry;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import io.sentry.protocol.w_2;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class U1_2 {
    /** A captured event, kept in memory. */
    public static final class Event {
        public final t2_2 level;
        public final Map<String, String> tags;
        public final w_2 id = new w_2();

        Event(t2_2 level, Map<String, String> tags) {
            this.level = level;
            this.tags = tags;
        }
    }

    private static U1_2 current;
    private final Context app;
    private final U2_2 options = new U2_2();
    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private U1_2(Context app) {
        this.app = app;
    }

    /**
     * The current scopes, set up lazily (again when the application or its setting changes) from
     * the manifest meta-data io.sentry.dsn; without it the SDK stays disabled. An invalid DSN
     * throws IllegalArgumentException.
     */
    public static synchronized U1_2 c() {
        Context app = currentApplication();
        Bundle meta = null;
        try {
            meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String dsn = meta == null ? null : meta.getString("io.sentry.dsn");
        if (current != null && current.app == app && Objects.equals(current.l().getDsn(), dsn)) return current;
        U1_2 scopes = new U1_2(app);
        if (dsn != null) {
            URI uri = URI.create(dsn);
            String path = uri.getPath();
            if (uri.getUserInfo() == null || uri.getHost() == null || path == null || path.endsWith("/") || path.isEmpty()) {
                throw new IllegalArgumentException("Invalid DSN: " + dsn);
            }
            scopes.options.setDsn(dsn);
        }
        return current = scopes;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isEnabled() { return options.getDsn() != null; }

    public U2_2 l() { return options; }

    /** captureMessage at [level]; the callback configures the event's own (forked) scope. */
    public w_2 o(t2_2 level, I1_2 callback) {
        if (!isEnabled()) return w_2.b;
        Scope scope = new Scope();
        callback.g(scope);
        Event event = new Event(level, scope.tags);
        events.add(event);
        return event.id;
    }

    /** flush: captures stay in memory, so there is nothing to wait for. */
    public void f(long timeoutMillis) { }
}
