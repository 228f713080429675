/*
 * Wraps a pending result as a ResultSource. getResult returns whatever the wrapped object's b()
 * yields and adds no waiting or conversion.
 */
package app.support;

import com.google.android.gms.common.api.internal.BasePendingResult;

import api.Result;
import results.ResultSource;

public final class PendingResultAdapter extends ResultSource {
	public final BasePendingResult result;

	public PendingResultAdapter(BasePendingResult basePendingResult) {
		this.result = basePendingResult;
	}

	@Override
	public final Result getResult() {
		return this.result.b();
	}
}
