// Stand-in for an AppMetrica internal interface (outside code).
package io.appmetrica.analytics.impl;

import android.database.sqlite.SQLiteDatabase;

public interface j6_2 {
    boolean a(SQLiteDatabase database);
}
