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

/**
 * Only the first constructor sets manager and target, which postResult and deliverResult cast and
 * read; the second leaves both null.
 */
public class ResultDispatcher implements ConnectionResultCallback {
	public Object manager;
	public Object handler;
	public Object callback;
	public boolean connected;
	public final Object host;
	public Object target;
	public Object rootHost, rootView;

	public Object getActivity() { return host; }

	public ResultDispatcher(ApiManager manager, ApiClient data, ApiKey pendingAppDataUpdateProvider) {
		this.manager = manager;
		this.handler = null;
		this.callback = null;
		this.connected = false;
		this.host = data;
		this.target = pendingAppDataUpdateProvider;
	}

	@Override
	public void postResult(ConnectionResult result) {
		Handler handler = ((ApiManager) this.manager).handler;
		// The result is passed to the manager's handler, so delivery runs later on that handler's
		// thread, not on the caller's.
		DispatchRunnable runnableInternal = new DispatchRunnable(this, result, 3, false);
		handler.post(runnableInternal);
	}

	public void deliverResult(ConnectionResult result) {
		Map mapTemp2dSoftIntern = ((ApiManager) this.manager).connections;
		ApiKey pendingActionState = (ApiKey) this.target;
		ApiConnection connection = (ApiConnection) mapTemp2dSoftIntern.get(pendingActionState);
		// A result for a key with no registered connection is silently dropped.
		if (connection != null) {
			connection.handleConnectionResult(result);
		}
	}

	public ResultDispatcher(MainActivity mainActivityCls, HostHandle mainActivityClsEncap2) {
		this.connected = FeatureFlags.enabled();
		this.host = mainActivityCls;
		this.handler = new com.facebook.react.devsupport.h();
		this.callback = mainActivityClsEncap2;
	}
}
