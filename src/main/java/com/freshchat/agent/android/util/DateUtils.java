package com.freshchat.agent.android.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    public static long currentGmtMillis() {
        return System.currentTimeMillis();
    }

    public static long currentUtcMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The time of day for a moment of today, else the date; the year is added for other years or
     * when withYear is set.
     */
    public static String formatTimeLabel(Context context, long millis, boolean withYear) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        boolean sameYear = then.get(Calendar.YEAR) == now.get(Calendar.YEAR);
        String pattern;
        if (sameYear && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        } else {
            pattern = sameYear && !withYear ? "MMM d" : "MMM d, yyyy";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
    }
}
