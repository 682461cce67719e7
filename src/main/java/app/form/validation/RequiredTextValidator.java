/*
 * Fails a required field only when its value is null or empty; a value made only of spaces still
 * passes, because TextUtils.isEmpty does not trim.
 */
package app.form.validation;

import android.text.TextUtils;

import app.form.model.FormFieldViewModel;

public class RequiredTextValidator implements FieldValidator {

    @Override
    public boolean validate(FormFieldViewModel field) {
        if (field.isRequired() && TextUtils.isEmpty(field.getValue())) {
            return false;
        }
        return true;
    }
}
