/*
 * Formats and parses dates with a caller-supplied pattern in the English locale, building a new
 * formatter on each call. Null or empty input, a bad pattern or a parse failure yields null
 * instead of an exception, and the error message is logged.
 */
package form;

import android.text.TextUtils;

import com.freshchat.agent.android.util.AppLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    public static String format2(Date date, String pattern) {
        String ret = null;
        if (date != null && !TextUtils.isEmpty(pattern)) {
            try {
                ret = new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
            } catch (Exception e) {
                AppLogger.logError("FSDateUtil", e.getMessage());
            }
        }
        return ret;
    }

    public static Date parse2(String date, String pattern) {
        Date ret = null;
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(pattern)) {
            try {
                ret = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
            } catch (Exception e) {
                AppLogger.logError("FSDateUtil", e.getMessage());
            }
        }
        return ret;
    }
}
