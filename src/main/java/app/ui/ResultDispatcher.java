/*
 * Holds Object-typed fields that its two constructors fill differently. One ties it to an API
 * manager and key, so connection results are posted to the manager's handler and later routed to
 * the matching connection. The other binds it to a main activity and a host handle, and sets
 * connected from a feature flag. postResult and deliverResult cast the fields to the manager-side
 * types, so they need an instance made by the first constructor.
 */
package app.ui;

import android.os.Handler;

import api.ApiClient;
import app.support.ApiConnection;
import app.support.ApiKey;
import app.support.ApiManager;
import callbacks.ConnectionResultCallback;
import flags.FeatureFlags;
import connection.ConnectionResult;
import dispatch.DispatchRunnable;

import java.util.Map;

import ru.belleno.mans3.MainActivity;

public class ResultDispatcher implements ConnectionResultCallback {
	public Object manager;
	public Object handler;
	public Object callback;
	public boolean connected;
	public final Object host;
	public Object target;
	public Object rootHost, rootView;

	public Object getActivity() { return host; }

	public ResultDispatcher(ApiManager manager, ApiClient client, ApiKey key) {
		this.manager = manager;
		this.handler = null;
		this.callback = null;
		this.connected = false;
		this.host = client;
		this.target = key;
	}

	@Override
	public void postResult(ConnectionResult result) {
		Handler handler = ((ApiManager) this.manager).handler;
		// Posting moves handling onto the handler's thread. The runnable receives this dispatcher,
		// the result, 3 and false.
		handler.post(new DispatchRunnable(this, result, 3, false));
	}

	public void deliverResult(ConnectionResult result) {
		Map connections = ((ApiManager) this.manager).connections;
		ApiKey key = (ApiKey) this.target;
		// When no connection is registered for the key, the result is dropped without error.
		ApiConnection connection = (ApiConnection) connections.get(key);
		if (connection != null) {
			connection.handleConnectionResult(result);
		}
	}

	public ResultDispatcher(MainActivity activity, HostHandle reactHost) {
		// Here manager, target, rootHost and rootView stay null, so the manager-side methods
		// cannot be used.
		this.connected = FeatureFlags.enabled();
		this.host = activity;
		this.handler = new com.facebook.react.devsupport.h();
		this.callback = reactHost;
	}
}
