package com.freshchat.agent.android.util;

import com.freshchat.agent.android.R;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Reads the date and time of an ISO 8601 timestamp as UTC ("2024-05-13T10:20:30Z"); what
     * follows the seconds is not read.
     */
    public static final SimpleDateFormat isoDateFormatUtc = newIsoDateFormatUtc();

    private static SimpleDateFormat newIsoDateFormatUtc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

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

    /**
     * "Today", "Yesterday", or the date, for the day a message list groups under.
     */
    public static String formatDateLabel(Context context, long millis) {
        if (isSameDay(millis, System.currentTimeMillis())) {
            return context.getString(R.string.date_label_today);
        }
        if (isSameDay(millis, System.currentTimeMillis() - 24L * 60 * 60 * 1000)) {
            return context.getString(R.string.date_label_yesterday);
        }
        return new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(millis);
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(millis);
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Date and time in full, in the device's zone: "May 13, 2024 10:20 AM".
     */
    public static String formatFullDateTime(long millis) {
        return new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(millis);
    }

    /**
     * An ISO 8601 UTC timestamp as formatFullDateTime shows it; throws when it is not one.
     */
    public static String formatIsoTimestamp(String isoTimestamp) throws ParseException {
        return formatFullDateTime(isoDateFormatUtc.parse(isoTimestamp).getTime());
    }

    /**
     * "Today" for a moment of today, else the date, with the year when withYear is set.
     */
    public static String formatDateOrToday(Context context, long millis, boolean withYear) {
        if (isSameDay(millis, System.currentTimeMillis())) {
            return context.getString(R.string.date_label_today);
        }
        return new SimpleDateFormat(withYear ? "EEE, MMM d, yyyy" : "EEE, MMM d", Locale.getDefault()).format(millis);
    }
}
