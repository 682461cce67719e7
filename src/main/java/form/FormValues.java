/*
 * Shared value helpers for form fields: the "--" placeholder choice, dates as yyyy-MM-dd text, and
 * lenient conversion of raw default values into the strings that fields hold. A value that cannot
 * be converted yields null.
 */
package form;

import com.freshchat.agent.android.freshdesk.model.Choice;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FormValues {
  public static Choice createEmptyChoice() {
    Choice choice = new Choice();
    choice.setLabel("--");
    choice.setId(null);
    return choice;
  }

  public static Date parseDate(String value) {
    return DateFormatUtil.parse2(value, "yyyy-MM-dd");
  }

  /**
   * The value goes through Double and BigDecimal.valueOf, and toPlainString then removes
   * exponents. So 1e-7 gives "0.00000010" and 12 gives "12.0". Text that is not a number, such as
   * "abc", gives null.
   */
  public static String toDecimalString(Object value) {
    String result = null;
    if (value != null) {
      try {
        String valueStr = String.valueOf(value);
        Double valueDouble = Double.parseDouble(valueStr);
        BigDecimal valueDecimal = BigDecimal.valueOf(valueDouble);
        result = valueDecimal.toPlainString();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * A Double is truncated, so 2.7 becomes "2". A null or Map value becomes null, and anything else
   * is passed through String.valueOf.
   */
  public static String toStringValue(Object obj) {
    String result;
    if(obj instanceof Double){
      result =String.valueOf(((Double) obj).longValue());
    }
    else {
      result = (obj == null || obj instanceof Map) ? null : String.valueOf(obj);
    }
    return result;
  }

  /**
   * Casting the Double to long truncates toward zero and saturates at the ends of the range, so
   * "1e3" gives "1000" and 1e20 gives the text of Long.MAX_VALUE.
   */
  public static String toLongString(Object value) {
    String result = null;
    if (value != null) {
      try {
        String valueStr = String.valueOf(value);
        Double valueDouble = Double.valueOf(Double.parseDouble(valueStr));
        result = String.valueOf(valueDouble.longValue());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  public static String toStringOrNull(Object obj) {
    return obj == null || obj instanceof Map ? null : String.valueOf(obj);
  }
  /**
   * Returns the index of the first choice whose identifier equals the given one, where a null
   * identifier matches null. Null entries are skipped, and -1 means no match or an empty list.
   */
  public static int indexOfChoice(List<Choice> choices, String identifier) {
    int result = -1;
    if (CollectionUtils.isNotEmptyCollection(choices)) {
      for (int index = 0; index < choices.size(); index++) {
        Choice choice = choices.get(index);
        if (choice != null) {
          String choiceId = choice.getIdentifier();
          boolean match = choiceId != null ? choiceId.equals(identifier) : identifier == null;
          if (match) {
            result = index;
            break;
          }
        }
      }
    }
    return result;
  }

  public static String formatDate(Date date) {
    return DateFormatUtil.format2(date, "yyyy-MM-dd");
  }
  /**
   * Compares the identifier with the placeholder label "--".
   */
  public static boolean isDefaultChoice(String identifier) {
    boolean result = StringUtils.equalsNullSafe("--", identifier);
    return result;
  }
}
