/*
 * Accepts a field unless it is required and its value is empty or anything other than "true" in
 * any letter case, as Boolean.parseBoolean reads it.
 */
package app.form.validation;

import android.text.TextUtils;

import app.form.model.FormFieldViewModel;

public class BooleanRequiredValidator implements FieldValidator {

    @Override
    public boolean validate(FormFieldViewModel field) {
        if (field.isRequired() && (TextUtils.isEmpty(field.getValue())
                || !Boolean.parseBoolean(field.getValue()))) {
            return false;
        }
        return true;
    }
}
