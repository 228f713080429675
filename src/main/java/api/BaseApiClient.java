/*
 * Holds the five inputs an API client is built from as public final fields, assigned exactly as
 * passed, with no checks.
 */
package api;

import android.app.Activity;
import android.content.Context;

import io.sentry.internal.debugmeta.c_2;

/** Holds what an API client is built from, as given. */
public class BaseApiClient {
    public final Context context;
    public final Activity activity;
    public final c_2 api;
    public final ApiOptions options;
    public final ApiSettings settings;

    /**
     * No argument is checked, so any field may hold null.
     */
    public BaseApiClient(Context context, Activity activity, c_2 api, ApiOptions options, ApiSettings settings) {
        this.context = context;
        this.activity = activity;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }
}
