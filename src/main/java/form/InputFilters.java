/*
 * Two InputFilters that rebuild the text an edit would produce and check it against a pattern.
 * Returning "" rejects the edit, and returning null keeps it.
 */
package form;

import android.text.InputFilter;
import android.text.Spanned;

import com.freshchat.agent.android.util.AppLogger;

public class InputFilters {

  private static final String TAG = "C3.d";

  public static final InputFilter integerFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      String result = null;
      // Pure deletions, where end equals start, are never checked, so deleting can leave text such
      // as a lone "-".
      if (end > start) {
        try {
          // Generate the new string (considering the replaced chunk)
          String destString = dest.toString();
          String newVal = destString.substring(0, dstart) + source.subSequence(start, end) + destString.substring(dend);
          // Check the format
          result = newVal.matches("^\\-?(\\d*)$") ? null : "";
        } catch (Exception e) {
          // If building the candidate text fails, result stays null and the edit is kept.
          AppLogger.logError(TAG, e.toString());
        }
      }
      return result;
    }
  };

  public static final InputFilter decimalFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      String newVal = null;
      if (end > start) {
        try {
          // Generate the new string (considering the replaced chunk)
          String destString = dest.toString();
          String newString = destString.substring(0, dstart) + source.subSequence(start, end) + destString.substring(dend);
          // Check the format
          newVal = newString.matches("^\\-?(\\d*|\\d*\\.\\d*)$") ? null : "";
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return newVal;
    }
  };

}
