/*
 * View helpers that do nothing for a null view, plus a builder that changes only the margins it
 * was given. Margins are written in a posted runnable, so they take effect on the view's UI thread
 * after applyTo returns rather than at once.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.freshchat.agent.android.R;

public class ViewUtils {

  public static int getStatusBarHeight(Context context) {
    if (context == null) {
      return 0;
    }
    int result = 0;
    // Looks up the platform status bar dimension by name. A missing id (0) or a non-positive size
    // falls back to the app's own padding dimension.
    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = ResourceUtils.getDimensionPixelSize2(context, resourceId);
    }
    if (result <= 0) {
      result = ResourceUtils.getDimensionPixelSize2(context, R.dimen.csat_status_bar_padding);
    }

    return result;
  }

  public static void hideKeyboard(Context context, IBinder token) {
    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 0);
  }

  public static void hideKeyboardFor(Context context, View v) {
    if (v != null) {
      hideKeyboard(context, v.getWindowToken());
    }
  }

  public static void hide(View v) {
    if (v != null) {
      v.setVisibility(View.GONE);
    }
  }

  /**
   * start and end go into setPadding's left and right slots, so they are not swapped in a
   * right-to-left layout; top and bottom padding are kept.
   */
  public static void setHorizontalPadding(View v, int start, int end) {
    if (v == null) {
      return;
    }

    v.setPadding(start, v.getPaddingTop(), end, v.getPaddingBottom());
  }

  public static MarginBuilder marginBuilder() {
    return new MarginBuilder();
  }

  public static void setVisible(View v, boolean show) {
    if (v == null) {
      return;
    }

    v.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public static void show(View v) {
    if (v != null) {
      v.setVisibility(View.VISIBLE);
    }
  }

  public static class MarginBuilder {

    /**
     * A null margin field means that margin is left as it is; only a value set through the builder
     * overwrites the view's current margin.
     */
    private Integer topMargin;
    private Integer leftMargin;
    private Integer rightMargin;
    private Integer bottomMargin;

    private MarginBuilder() {
    }

    private void applyMargins(View v) {
      ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
      // Only MarginLayoutParams carry margins, so views without them, or with no layout params,
      // are logged and left untouched.
      if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
        AppLogger.logError("HOTLINE", "Cannot set margin for this view");
        return;
      }
      ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

      marginLayoutParams.topMargin = topMargin != null ? topMargin : marginLayoutParams.topMargin;
      marginLayoutParams.bottomMargin = bottomMargin != null ? bottomMargin : marginLayoutParams.bottomMargin;
      marginLayoutParams.leftMargin = leftMargin != null ? leftMargin : marginLayoutParams.leftMargin;
      marginLayoutParams.rightMargin = rightMargin != null ? rightMargin : marginLayoutParams.rightMargin;
      v.setLayoutParams(marginLayoutParams);
    }

    public void applyTo(View v) {
      if (v == null) {
        throw new IllegalArgumentException("View cannot be null");
      }

      // The builder's fields are read when the runnable runs, so setTop calls made after applyTo
      // but before that point still take effect.
      v.post(() -> applyMargins(v));
    }

    public MarginBuilder setTop(int topMargin) {
      this.topMargin = topMargin;
      return this;
    }
  }
}
