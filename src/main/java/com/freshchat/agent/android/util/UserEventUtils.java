package com.freshchat.agent.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.freshchat.agent.android.model.UserEvent;

import java.util.Map;

/**
 * Texts of one row of the customer's event timeline.
 */
public class UserEventUtils {

    /**
     * The event's name as the customer's app tracked it; null when it has none.
     */
    public static String getEventDisplayName(Context context, UserEvent userEvent) {
        return userEvent == null ? null : userEvent.getEventName();
    }

    /**
     * One line per event property, "key: value" with the key in bold; null when there are none.
     */
    public static Spanned buildUserEventText(Context context, UserEvent userEvent) {
        if (userEvent == null || userEvent.getEventProperties() == null || userEvent.getEventProperties().isEmpty()) {
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Map.Entry<String, String> property : userEvent.getEventProperties().entrySet()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            int keyStart = text.length();
            text.append(property.getKey()).append(": ");
            text.setSpan(new StyleSpan(Typeface.BOLD), keyStart, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(property.getValue() == null ? "" : property.getValue());
        }
        return text;
    }
}
