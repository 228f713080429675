package app.support;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the connections by key and the handler their results are delivered on. */
public final class ApiManager {
    public final Handler handler;
    public final Map<ApiKey, ApiConnection> connections = new ConcurrentHashMap<>();

    public ApiManager(Looper looper) {
        handler = new Handler(looper);
    }
}
