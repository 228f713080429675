// Stand-in for an R8-merged static holder of library code (outside code); members of several libraries.
package com.facebook.imagepipeline.nativecode;

public final class b_2 {
    /** React Native's DisplayMetricsHolder.initDisplayMetrics: window metrics with scaledDensity = density x font scale. */
    public static void x(android.content.Context context) {
        android.util.DisplayMetrics m = new android.util.DisplayMetrics();
        m.setTo(context.getResources().getDisplayMetrics());
        m.scaledDensity = m.density * context.getResources().getConfiguration().fontScale;
        com.facebook.react.uimanager.DisplayMetricsHolder.setWindowDisplayMetrics(m);
    }

    /** A toolbar icon: the drawable drawn 24 dp high (square when it has no size of its own). */
    public static android.graphics.drawable.Drawable p(android.widget.Toolbar toolbar, android.graphics.drawable.Drawable drawable) {
        if (drawable == null) return null;
        int h = Math.round(24 * toolbar.getResources().getDisplayMetrics().density);
        int iw = drawable.getIntrinsicWidth(), ih = drawable.getIntrinsicHeight();
        int w = iw > 0 && ih > 0 ? Math.max(1, Math.round(h * (float) iw / ih)) : h;
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new android.graphics.Canvas(bitmap));
        return new android.graphics.drawable.BitmapDrawable(toolbar.getResources(), bitmap);
    }
}
