// Stand-in for the monitoring SDK's CacheUtils (outside code).
package io.sentry.cache;

import io.sentry.U2_2;
import java.io.File;

public final class a_2 {
    /** ensureCacheDir: null without a cache dir path. */
    public static File b(U2_2 options, String name) {
        String path = options.getCacheDirPath();
        if (path == null) return null;
        File dir = new File(path, name);
        dir.mkdirs();
        return dir;
    }
}
