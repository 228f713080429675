/*
 * Defines a final client type whose API descriptor is built once at class load under the label
 * "ClientTelemetry.API". The constructor passes everything straight to the base client.
 */
package api.telemetry;

import api.ApiOptions;
import api.ApiSettings;
import api.BaseApiClient;
import client.ClientFactory;

import android.app.Activity;
import android.content.Context;

public final class TelemetryClient extends BaseApiClient {
	public static final io.sentry.internal.debugmeta.c_2 TELEMETRY_API;

	static {
		// The key and the factory are both built with argument 2 and then bundled into the shared
		// static descriptor.
		io.sentry.util.g clientKey = new io.sentry.util.g(2);
		ClientFactory clientFactory = new ClientFactory(2);
		TELEMETRY_API = new io.sentry.internal.debugmeta.c_2("ClientTelemetry.API", clientFactory, clientKey);
	}

	public TelemetryClient(Context context, Activity activity, io.sentry.internal.debugmeta.c_2 api, ApiOptions options, ApiSettings settings) {
		super(context, activity, api, options, settings);
	}
}
