/*
 * Supplies a per-thread initial value chosen by an integer kind that is fixed at construction.
 * Each thread therefore gets its own buffer, random generator, paint or formatter instead of
 * sharing one object.
 */
package app.support;

import android.graphics.Paint;
import android.text.TextPaint;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import util.TimeZones;

public final class ThreadLocalProvider extends ThreadLocal {
	public final int kind;

	public ThreadLocalProvider(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object initialValue() {
		switch (this.kind) {
			case 0:
				return Boolean.FALSE;
			case 1: {
				return ByteBuffer.allocate(16384);
			}
			case 2:
				return Long.valueOf(0);
			case 3:
				return new Random();
			case 4:
				return new TextPaint(Paint.ANTI_ALIAS_FLAG);
			case 5:
				return new double[16];
			case 6:
				// The pattern keeps up to 16 fraction digits and drops trailing zeros, and ROOT
				// symbols force '.' as the separator, so 1.5 formats as "1.5" in any locale.
				return new DecimalFormat("#.################", DecimalFormatSymbols.getInstance(Locale.ROOT));
			case 7:
				return new io.sentry.util.k_2();
			default:
				// Any kind outside 0 to 7 gets a strict RFC 1123 style date format in GMT.
				// Non-lenient parsing rejects values such as day 32.
				final DateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				simpleDateFormat.setLenient(false);
				simpleDateFormat.setTimeZone(TimeZones.GMT);
				return simpleDateFormat;

		}

	}
}
