// Stand-in for the monitoring SDK's JSON conversion utilities (outside code).
package io.sentry.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicIntegerArray;

public final class d_2 {
    /** The elements of the array. */
    public static List<Object> a(AtomicIntegerArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.get(i));
        return list;
    }

    /** The calendar's fields as a map. */
    public static Map<String, Object> c(Calendar c) {
        Map<String, Object> map = new HashMap<>();
        map.put("year", c.get(Calendar.YEAR));
        map.put("month", c.get(Calendar.MONTH));
        map.put("dayOfMonth", c.get(Calendar.DAY_OF_MONTH));
        map.put("hourOfDay", c.get(Calendar.HOUR_OF_DAY));
        map.put("minute", c.get(Calendar.MINUTE));
        map.put("second", c.get(Calendar.SECOND));
        return map;
    }
}
