/*
 * Wraps a whole string in styling spans, either bold plus a foreground color or the color alone.
 * The two methods returning CharSequence fall back to the plain input when building the spans
 * throws; spanColored has no such fallback.
 */
package com.freshchat.agent.android.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Span utilities
 */
public class SpanUtils {

  public static CharSequence spanBoldColored(String input, int color) {
    try {
      SpannableString spannableString = new SpannableString(input);
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
      int len = spannableString.length();
      // Inclusive flags on both ends mean text later inserted at either edge of this span also
      // takes the bold style and the color.
      spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      spannableString.setSpan(colorSpan, 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

      return spannableString;
    } catch (Exception e) {
      return input;
    }
  }

  public static SpannableString spanColored(String input, int color) {
    SpannableString spannableString = new SpannableString(input);
    ForegroundColorSpan span = new ForegroundColorSpan(color);
    spannableString.setSpan(span, 0, StringUtils.length(input), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    return spannableString;
  }

  public static CharSequence spanColorOnly(String input, int color) {
    try {
      SpannableString spannableString = new SpannableString(input);
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
      // Exclusive flags here, unlike the bold variant, leave text inserted at either edge
      // uncolored.
      spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


      return spannableString;
    } catch (Exception e) {
      return input;
    }
  }
}
