/*
 * Accepts whole numbers with an optional leading minus, such as "-42", while "+7" and "3.0" fail;
 * an empty value passes only for optional fields.
 */
package app.form.validation;

import android.text.TextUtils;

import app.form.model.FormFieldViewModel;

public class IntegerValidator implements FieldValidator {

    @Override
    public boolean validate(FormFieldViewModel field) {
        String pdc = "^\\-?(\\d+)$";
        if (field.isRequired()) {
            return !TextUtils.isEmpty(field.getValue()) && field.getValue().matches(pdc);
        }
        return TextUtils.isEmpty(field.getValue()) || field.getValue().matches(pdc);
    }
}
