package com.freshchat.agent.android.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * String.format like method to replace text with formatting
 * properly by constructing new spannable string.
 * <p>
 */
public class SpannedFormatter {

    /**
     * Group 1 is an explicit "N$" index, "<" or empty. Group 2 holds flags and width. Group 3 is
     * the conversion, where t or T must take a second letter, as in "%tY".
     */
    public static final Pattern FORMAT_PATTERN = Pattern.compile(
            "%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    public static SpannedString format(CharSequence format, Object... args) {
        return formatWithLocale(Locale.getDefault(), format, args);
    }

    public static SpannedString formatWithLocale(Locale locale, CharSequence format, Object... args) {

        SpannableStringBuilder out = new SpannableStringBuilder(format);

        // argAt starts at -1 so the first plain specifier takes args[0]. The matcher is rebuilt on
        // each pass because out changes length after every replacement.
        for (int i = 0, argAt = -1, lastIndex = -1; i < out.length(); ) {

            Matcher matcher = FORMAT_PATTERN.matcher(out);

            if (!matcher.find(i)) {
                break;
            }

            //Extract the cheaper fields right away
            final int start = matcher.start();
            final int end = matcher.end();

            final String whichString = matcher.group(1);
            final String flags = matcher.group(2);
            final String qualifier = matcher.group(3);

            int index;

            //Interpret
            if (qualifier.equals("%")) {
                out.replace(start, end, "%");
                //Continue right after the replacement so the next loop works on the right string
                i = start + 1;
                continue;
            } else if (qualifier.equals("n")) {
                out.replace(start, end, "\n");
                //Continue right after the replacement so the next loop works on the right string
                i = start + 1;
                continue;
            }

            //Evaluate which argument to use
            if (whichString.equals("")) {
                //Just increment
                index = ++argAt;
            } else if (whichString.equals("<")) {
                //Recycle
                index = lastIndex;
            } else {
                //Chop off the last character ("$"); an explicit index does not move the running argument position
                index = Integer.parseInt(whichString.substring(0, whichString.length() - 1)) - 1;
            }

            // Example: for "%s %2$s %<s" the indexes are 0, 1, then 1 again, since "<" reuses
            // the previous argument. A "<" before any other specifier, or an index past the end of args, throws.
            Object arg = args[index];
            lastIndex = index;

            CharSequence replace;
            // A Spanned argument to %s is inserted as is so its spans survive; flags and width are
            // ignored for it.
            if (qualifier.equals("s") && arg instanceof Spanned) {
                replace = (Spanned) arg;
            } else {
                String argString = String.format(locale, "%" + flags + qualifier, arg);
                replace = argString;
            }

            out.replace(start, end, replace);
            //Continue right after the replacement so the next loop works on the right string
            i = start + replace.length();
        }

        return new SpannedString(out);
    }
}
