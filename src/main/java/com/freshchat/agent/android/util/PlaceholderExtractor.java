/*
 * Finds double-brace placeholders of the form group.field in message text and returns metadata for
 * each known one. Valued placeholders carry a value after a spaced pipe; they are collected first,
 * with that value as alt text. Plain ones follow with empty alt text, so the result is grouped by
 * kind rather than in text order. Metadata comes from the supplied map keyed by group.field, and
 * unknown keys are skipped.
 */
package com.freshchat.agent.android.util;

import com.freshchat.agent.android.reqres.model.PlaceHolderMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceholderExtractor {

    /**
     * Returns null for blank text but an empty list when nothing matches; placeholderMetas must be
     * non-null whenever a placeholder is found.
     */
    public static List<PlaceHolderMeta> extractPlaceholders(String messageText, Map<String, PlaceHolderMeta> placeholderMetas) {
        if (StringUtils.isBlank(messageText)) {
            return null;
        }
        List<PlaceHolderMeta> placeholders = new ArrayList<>();

        addValuedPlaceholders(messageText, placeholderMetas, placeholders);
        addPlainPlaceholders(messageText, placeholderMetas, placeholders);

        return placeholders;
    }

    private static void addValuedPlaceholders(String messageText, Map<String, PlaceHolderMeta> placeholderMetas, List<PlaceHolderMeta> placeholders) {
        // The first pattern lazily finds each candidate up to the nearest closing braces. The
        // second then requires a non-space character right before them, so {{a.b | }} is found but
        // dropped. Plain placeholders contain no space, so addPlainPlaceholders never counts one
        // of these matches again.
        Pattern pattern = Pattern.compile("\\{\\{[^\\.\\s]+\\.[^\\.\\s]+ \\| .*?\\}\\}");
        Pattern pattern1 = Pattern.compile("\\{\\{[^\\.\\s]+\\.[^\\.\\s]+ \\| .*?\\S+\\}\\}");
        Matcher valuedPlaceholderMatcher = pattern.matcher(messageText);
        while (valuedPlaceholderMatcher.find()) {
            Matcher matcher = pattern1.matcher(valuedPlaceholderMatcher.group());
            if (matcher.matches()) {
                String valuedPlaceholder = matcher.group();
                int delimiter = valuedPlaceholder.indexOf("|");
                // Cutting at delimiter - 1 drops the space before the pipe: for {{a.b | x}} the
                // key part is {{a.b and the remainder is " x}}". Its leading space is removed by
                // the later trim.
                String placeholder = valuedPlaceholder.substring(0, delimiter - 1);
                String value = StringUtils.removeBraces(valuedPlaceholder.substring(delimiter + 1));
                String escapedHtml = StringUtils.escapeHtml(StringUtils.unescapeHtml(value));
                String keys[] = placeholder.trim().split("\\.");
                PlaceHolderMeta placeHolderMeta = placeholderMetas.get(StringUtils.removeBraces(keys[0]) + "." + StringUtils.removeBraces(keys[1]));
                if (placeHolderMeta != null && escapedHtml != null) {
                    try {
                        // Alt text is set on the object returned by clone, not on the map entry.
                        // Each occurrence adds its own entry, so a repeated placeholder appears
                        // repeatedly.
                        PlaceHolderMeta valuedPlaceholderMeta = placeHolderMeta.clone();
                        valuedPlaceholderMeta.setAltText(escapedHtml.trim());
                        placeholders.add(valuedPlaceholderMeta);
                    } catch (CloneNotSupportedException ignored) { }
                }
            }
        }
    }

    private static void addPlainPlaceholders(String messageText, Map<String, PlaceHolderMeta> placeholderMetas, List<PlaceHolderMeta> placeholders) {
        Pattern pattern = Pattern.compile("\\{\\{[^\\.\\s]+\\.[^\\.\\s]+\\}\\}");
        Matcher plainPlaceholderMatcher = pattern.matcher(messageText);
        while (plainPlaceholderMatcher.find()) {
            String placeholderKeyStr = plainPlaceholderMatcher.group();
            String keys[] = placeholderKeyStr.split("\\.");
            PlaceHolderMeta placeHolderMeta = placeholderMetas.get(StringUtils.removeBraces(keys[0]) + "." + StringUtils.removeBraces(keys[1]));
            if (placeHolderMeta != null) {
                try {
                    PlaceHolderMeta plainPlaceholderMeta = placeHolderMeta.clone();
                    plainPlaceholderMeta.setAltText("");
                    placeholders.add(plainPlaceholderMeta);
                } catch (CloneNotSupportedException ignored) { }
            }
        }
    }
}
