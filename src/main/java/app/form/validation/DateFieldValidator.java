/*
 * Checks date-time fields, and throws ClassCastException for any other field type. A required
 * field needs a value that parses with the yyyy-MM-dd pattern. An optional field passes when
 * neither a date nor a shown time is set; otherwise its value must parse too.
 */
package app.form.validation;

import android.text.TextUtils;

import app.form.model.DateTimeFieldViewModel;
import app.form.model.FormFieldViewModel;
import form.DateFormatUtil;

public class DateFieldValidator implements FieldValidator {

    // Empty when no date is set and the time is either hidden or not set.
    private boolean isDateEmpty(DateTimeFieldViewModel dateField) {
        boolean isDateValueEmpty = dateField.getDateValue() == null;
        boolean isTimeValueEmpty = !dateField.isShowTimeField() || dateField.getTimeValue() == null;
        return isDateValueEmpty && isTimeValueEmpty;
    }

    private boolean isValidDate(String dateStr) {
        // Empty text is rejected before parsing, and a null result from parse2 counts as invalid.
        return !TextUtils.isEmpty(dateStr) && DateFormatUtil.parse2(dateStr, "yyyy-MM-dd")
                != null;
    }

    @Override
    public boolean validate(FormFieldViewModel field) {
        if (!(field instanceof DateTimeFieldViewModel)) {
            throw new ClassCastException("To validate date field, you need to pass FormDateTimeFieldViewModel instance.");
        }

        DateTimeFieldViewModel dateField = (DateTimeFieldViewModel) field;
        if (field.isRequired()) {
            if (!isValidDate(dateField.getValue())) {
                return false;
            }
        } else if (!isDateEmpty(dateField) && !isValidDate(field.getValue())) {
            return false;
        }
        return true;
    }
}
