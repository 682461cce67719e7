/*
 * Accepts an optional minus sign followed by digits or a fractional part, so "-3" and ".5" pass
 * but "5." and "1e3" fail; empty passes only when the field is optional.
 */
package app.form.validation;

import android.text.TextUtils;

import app.form.model.FormFieldViewModel;

public class DecimalValidator implements FieldValidator {

    @Override
    public boolean validate(FormFieldViewModel field) {
        String pdc = "^\\-?(\\d+|\\d*\\.\\d+)$";
        if (field.isRequired()) {
            return !TextUtils.isEmpty(field.getValue()) && field.getValue().matches(pdc);
        }
        return TextUtils.isEmpty(field.getValue()) || field.getValue().matches(pdc);
    }
}
