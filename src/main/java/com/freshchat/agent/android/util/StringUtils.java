/*
 * Static string helpers: blank and equality checks that accept null, case and separator
 * transforms, escaping and unescaping of the three HTML characters <, > and &, joining, file-size
 * text and template placeholder filling. Several helpers catch any exception, report it to
 * CrashReporter and return the input or null instead of throwing.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import com.freshchat.agent.android.R;

import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

  /**
   * Returns null for a null context or if anything below throws. The format keeps at most two
   * decimals and drops trailing zeros, so 1536 bytes gives 1.5 kb, 2048 gives 2 kb and 2359296
   * gives 2.25 mb.
   */
  public static String formatFileSize(Context context, long size) {
    if (context == null) {
      return null;
    }
    try {
      String kb = context.getString(R.string.kb_small_caps);
      String mb = context.getString(R.string.mb_small_caps);

      NumberFormat format = new DecimalFormat("##.##");
      // Every size under 1024 bytes, zero included, shows the one resource followed by the kb
      // label.
      if (size < 1024) {
        return context.getString(R.string.one) + " " + kb;
      }
      else if (size < (1024 * 1024)) {
        double size1Kb = (double) size / 1024;
        return format.format(size1Kb) + " " + kb;
      }
      else {
        double size1Mb = (double) size / (1024 * 1024);
        return format.format(size1Mb) + " " + mb;
      }
    } catch (Exception e) {
      CrashReporter.recordException(e);
    }
    return null;
  }

  /**
   * Only the first character changes and the rest is kept as is; blank input, or input whose first
   * letter is already capital, is returned unchanged.
   */
  public static String capitalizeFirst(String input) {
    if (isBlank(input)) {
      return input;
    }
    char firstChar = input.charAt(0);
    char capFirstChar = String.valueOf(firstChar).toUpperCase().charAt(0);
    if (firstChar == capFirstChar) {
      return input;
    }
    else {
      return capFirstChar + input.substring(1, input.length());
    }
  }

  public static String capitalizeWords(String input) {
    if (isBlank(input)) {
      return "";
    }
    try {
      StringBuilder sb = new StringBuilder();
      // Splits on single spaces and appends a space after every word, so hello world becomes Hello
      // World with a trailing space. Runs of spaces give empty pieces that pass through unchanged,
      // which keeps the spacing.
      String[] stringArray = input.split(" ");
      for (String str : stringArray) {
        sb.append(StringUtils.capitalizeFirst(str));
        sb.append(" ");
      }
      return sb.toString();
    } catch (Exception e) {
      CrashReporter.recordException(e);
    }
    return input;
  }

  public static String formatPlaceholders(Context context, String messageId, String conversationId) {
    if (context == null || isBlank(conversationId) || isBlank(messageId)) {
      return null;
    }
    String urlTemplate = context.getResources().getString(R.string.csat_message_urltemplate);
    String conversationPlaceholder = context.getResources().getString(R.string.csat_message_conversationplaceholder);
    String messageIdPlaceholder = context.getResources().getString(R.string.csat_message_messageplaceholder);

    // Placeholders are replaced literally, the conversation id first and then the message id. Null
    // is returned if the context is null or either id is blank.
    return urlTemplate.replace(conversationPlaceholder, conversationId).replace(messageIdPlaceholder, messageId);
  }

  public static String splitCamelCase(String input) {
    if (isBlank(input)) {
      return "";
    }
    try {
      // Inserts a space between a lowercase letter and the run of capitals after it, then
      // lowercases everything. firstName becomes first name, but myURLValue becomes my urlvalue
      // because the whole capital run stays together.
      String regex = "([a-z])([A-Z]+)";
      String replaceMent = "$1 $2";


      input = input.replaceAll(regex, replaceMent);
      input = input.toLowerCase();
    } catch (Exception e) {
      CrashReporter.recordException(e);
    }
    return input;
  }

  public static String replaceUnderscores(String input) {
    if (isBlank(input)) {
      return "";
    }
    try {
      input = input.replaceAll("_", " ");
    } catch (Exception e) {
      CrashReporter.recordException(e);
    }
    return input;
  }

  public static String unescapeHtml(String input) {
    if (isNotBlank(input)) {
      // &amp; is replaced last so that &amp;lt; becomes &lt; rather than <, undoing one round of
      // escapeHtml exactly.
      return input
          .replace("&lt;", "<")
          .replace("&gt;", ">")
          .replace("&amp;", "&");
    }
    else {
      return input;
    }
  }

  /**
   * Walks the characters and escapes only <, > and &, leaving quotes alone; a<b&c becomes
   * a&lt;b&amp;c. Blank or whitespace-only input is returned unchanged.
   */
  public static String escapeHtml(String input) {
    if (isNotBlank(input)) {
      final StringBuilder out = new StringBuilder();
      final StringCharacterIterator it = new StringCharacterIterator(input);

      char c = it.current();
      while (c != CharacterIterator.DONE) {
        if (c == '<') {
          out.append("&lt;");
        }
        else if (c == '>') {
          out.append("&gt;");
        }
        else if (c == '&') {
          out.append("&amp;");
        }
        else {
          out.append(c);
        }
        c = it.next();
      }
      input = out.toString();
    }
    return input;
  }

  public static Spanned fromHtml(String input) {
    return Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY);
  }

  /**
   * Checks if a CharSequence is empty (""), null or whitespace only.
   */
  public static boolean isBlankSequence(CharSequence input) {
    return input == null || input.length() == 0 || input.toString().trim().isEmpty();
  }

  public static boolean isBlank(String input) {
    return input == null || input.length() == 0 || input.trim().isEmpty();
  }

  public static boolean equalsNullSafe(String first, String second) {
    return first == null ? second == null : first.equals(second);
  }

  public static boolean equalsIgnoreCaseNullSafe(String first, String second) {
    return first == null ? second == null : first.equalsIgnoreCase(second);
  }

  public static boolean isNotBlank(String input) {
    return !isBlank(input);
  }

  public static boolean notEqualsNullSafe(String first, String second) {
    return !equalsNullSafe(first, second);
  }

  /*
      An utility method to get the readable Key Value format string from the passed in bundle.
   */
  public static String bundleToString(Bundle bundle, String delimiter) {

    StringBuilder result = new StringBuilder();
    String prepend = "";
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        // prepend is empty for the first entry and holds the delimiter afterwards, so the
        // delimiter only appears between pairs. Keys a and b with the delimiter ", " give a : 1, b
        // : 2 in keySet order, and a null bundle gives an empty string.
        result.append(prepend).append(key).append(" : ").append(bundle.get(key));
        prepend = delimiter;
      }
    }

    return result.toString();
  }

  /**
   * Join a collection of Strings using the specified delimiter.
   */
  public static String join(Collection<String> stringCollection, String delimiter) {
    return joinWrapped(stringCollection, delimiter, "");
  }

  /**
   * Join a collection of Strings using the specified delimiter and the specified surrounding.
   */
  public static String joinWrapped(Collection<String> stringCollection, String delimiter, String surrounding) {
    StringBuilder result = new StringBuilder();
    String prepend = "";
    for (String aStringCollection : stringCollection) {
      // Each element is wrapped on both sides, and the delimiter goes only between elements; a and
      // b with the delimiter , and the surrounding ' give 'a','b'. An empty collection yields an
      // empty string, and the collection itself must not be null.
      result.append(prepend).append(surrounding).append(aStringCollection).append(surrounding);
      prepend = delimiter;
    }

    return result.toString();
  }

  public static int length(String channelName) {
    if (channelName != null) {
      return channelName.length();
    }
    else {
      return 0;
    }
  }

  /**
   * Removes all curly braces from the given text
   */
  public static String removeBraces(String formattedText) {
    if (isNotBlank(formattedText)) {
      formattedText = formattedText.replaceAll("\\{", "").replaceAll("\\}", "");
    }
    return formattedText;
  }

  /**
   * Replaces each substring of this {@link String} that matches the literal target sequence
   * with the specified literal replacement sequence.
   *
   * @param source  {@link String} which needs to be evaluated
   * @param toCheck Literal Sequence to check for in the source String
   * @param replace Literal Sequence that needs to be a replacement in case a match is found
   * @return Formatted String if replace is able to be completed, and source if otherwise
   */
  public static String replaceLiteral(String source, String toCheck, String replace) {

    if (StringChecks.anyMissing(source, toCheck, replace)) {
      return source;
    }
    // Pattern.quote and Matcher.quoteReplacement make both arguments literal, so replacing . with
    // $ in a.b gives a$b instead of treating them as regex syntax.
    return source.replaceAll(Pattern.quote(toCheck), Matcher.quoteReplacement(replace));

  }

  public static String trimSafe(String input) {
    return isBlank(input) ? "" : input.trim();
  }

  public static String truncate(String input, int maxChars) {
    if (input == null) {
      input = "";
    } else if (input.length() > maxChars) {
      // maxChars must be zero or more, since a negative value passes this check and makes
      // substring throw.
      input = input.substring(0, maxChars);
    }
    return input;
  }
}
