/*
 * Implements many single-method interfaces in one class, with an integer kind chosen at
 * construction selecting what each method does. writeIv initialises encryption and writes the
 * generated IV ahead of the ciphertext. initDecryptCipher reads an IV back from the head of the
 * stream, in CBC or GCM form depending on kind. Other methods create view managers, aggregators or
 * empty values, hand work to helper calls, return uptime, or read the application label and info
 * from a Context, giving null on any failure.
 */
package device.info;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;

import androidx.core.app.FrameMetricsAggregator;

import com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager;
import com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.Ao;
import io.appmetrica.analytics.impl.G0_2;
import io.appmetrica.analytics.impl.Jd;
import io.appmetrica.analytics.impl.O7_2;
import io.appmetrica.analytics.impl.Sd;
import io.appmetrica.analytics.impl.bl;
import io.appmetrica.analytics.impl.g2_2;
import io.appmetrica.analytics.impl.hn;
import io.appmetrica.analytics.impl.j6_2;
import io.appmetrica.analytics.impl.kn;
import io.appmetrica.analytics.impl.pl;
import io.appmetrica.analytics.impl.tk;
import io.appmetrica.analytics.impl.v2_2;
import io.appmetrica.analytics.impl.xo;
import io.appmetrica.analytics.impl.yo;
import io.sentry.D0;
import io.sentry.E1;
import io.sentry.I1_2;
import io.sentry.U2_2;
import io.sentry.X1_2;
import io.sentry.f3_2;
import io.sentry.g0_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.inject.Provider;

import org.json.JSONObject;

import ru.belleno.mans3.AppBuildConfigModule;

public final class DeviceInfoFactory implements CipherIvHandler, Provider, com.horcrux.svg.d_2, I1_2, Sd, FunctionWithThrowable, j6_2, kn, Ao, D0, io.sentry.util.e_2, E1, io.sentry.transport.f_2, io.sentry.android.core.util.a_2 {
	public final int kind;

	public DeviceInfoFactory(int kind) {
		this.kind = kind;
	}
	@Override
	public bl a(G0_2 g0) {
		switch (this.kind) {
			case 9:
				return Jd.b(g0);
			default:
				return Jd.a(g0);

		}

	}
	@Override
	public Object apply(Object input) {
		// The cast depends on kind. The caller must pass a UiModeManager for 11, an Activity for
		// 13, a SubscriptionManager for 14 and an ActivityManager for any other kind, or a
		// ClassCastException follows.
		switch (this.kind) {
			case 11:
				return O7_2.a((UiModeManager) input);
			case 13:
				return hn.b((Activity) input);
			case 14:
				return pl.b((SubscriptionManager) input);
			default:
				return v2_2.b((ActivityManager) input);
		}

	}
	@Override
	public void writeIv(Cipher cipher, Key key, ByteArrayOutputStream byteArrayOutputStream) throws IOException, InvalidKeyException {
		switch (this.kind) {
			case 1:
				// The provider generates the IV, which is written ahead of the ciphertext so that
				// decryption can read it back first.
				cipher.init(Cipher.ENCRYPT_MODE, key);
				byte[] iv = cipher.getIV();
				byteArrayOutputStream.write(iv, 0, iv.length);
				return;
			default:
				// Same as kind 1. The IV is written with no length prefix, so the reader must
				// already know its size, 16 or 12 bytes in initDecryptCipher.
				cipher.init(Cipher.ENCRYPT_MODE, key);
				byte[] iv2 = cipher.getIV();
				byteArrayOutputStream.write(iv2, 0, iv2.length);
				return;

		}

	}
	@Override
	public void c(f3_2 value) {

	}
	@Override
	public Object d() {
		return null;
	}
	@Override
	public Object e() {
		// Kinds 20 and 21 give the same empty value. Kind 23 and every other kind build a new
		// object on each call.
		switch (this.kind) {
			case 20:
				return U2_2.empty();
			case 21:
				return U2_2.empty();
			case 23:
				return new X1_2();
			default:
				return new FrameMetricsAggregator();

		}

	}
	@Override
	public long f() {
		// Milliseconds since boot, not counting deep sleep, so changing the wall-clock time does
		// not make it jump.
		return SystemClock.uptimeMillis();
	}
	@Override
	public void g(g0_2 scope) {
		AppBuildConfigModule.configureDiagnosticScope(scope);
	}
	@Override
	public Object get() {
		// Kind 5 yields a new root view manager and every other kind a new button view manager,
		// both fresh on each call.
		switch (this.kind) {
			case 5:
				return new RNGestureHandlerRootViewManager();
			default:
				return new RNGestureHandlerButtonViewManager();

		}

	}

	/**
	 * Kind 0 reads no IV. Kind 2 takes a 16-byte CBC IV from the head of the stream. Any other kind
	 * takes a 12-byte GCM nonce and expects a 128-bit tag.
	 */
	public void initDecryptCipher(Cipher cipher, Key key, ByteArrayInputStream byteArrayInputStream) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException {
		switch (this.kind) {
			case 0:
				cipher.init(Cipher.DECRYPT_MODE, key);
				return;
			case 2:
				// Reading consumes the IV, which leaves the stream positioned at the ciphertext
				// for the caller.
				byte[] cbcIv = new byte[16];
				// read returns fewer bytes when the stream is short, so with 10 bytes left it
				// returns 10. That case throws rather than using a partial IV.
				if (byteArrayInputStream.read(cbcIv, 0, 16) == 16) {
					cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(cbcIv));
					return;
				}
				throw new IOException("Input stream has insufficient data.");
			default:
				byte[] gcmIv = new byte[12];
				if (byteArrayInputStream.read(gcmIv, 0, 12) == 12) {
					cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, gcmIv));
					return;
				}
				throw new IOException("Input stream has insufficient data.");

		}

	}

	@Override
	public JSONObject a(JSONObject first, JSONObject second) {
		switch (this.kind) {
			case 17:
				return xo.a(first, second);
			default:
				return yo.a(first, second);
		}
	}

	@Override
	public boolean a(SQLiteDatabase database) {
		return tk.a(database);
	}

	@Override
	public boolean a(Throwable throwable) {
		return g2_2.a(throwable);
	}

	@Override
	public Object a(Context context) {
		switch (this.kind) {
			// The label comes from the label resource id if there is one, else from the
			// non-localized label, else from the package manager. For example, labelRes 0 with a
			// null nonLocalizedLabel falls through to getApplicationLabel.
			case 27: {
				try {
					ApplicationInfo applicationInfo = context.getApplicationInfo();
					int labelRes = applicationInfo.labelRes;
					if (labelRes == 0) {
						CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
						if (nonLocalizedLabel != null) {
							return nonLocalizedLabel.toString();
						}
						return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
					}
					return context.getString(labelRes);
				} catch (Throwable ignored) {
					return null;
				}
			}
			case 28: {
				try {
					// This is the same lookup as the default case, but its flags come from a call,
					// and any thrown exception, including a missing package, yields null.
					return context.getPackageManager().getApplicationInfo(context.getPackageName(), D1.a_2.d());
				} catch (Throwable ignored) {
					return null;
				}
			}
			default: {
				try {
					// With GET_META_DATA the returned info includes the app's meta-data; any failure
					// yields null.
					return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				} catch (Throwable ignored) {
					return null;
				}
			}
		}
	}
}
