/*
 * validate returns true when the field's current value is acceptable.
 */
package app.form.validation;

import app.form.model.FormFieldViewModel;

public interface FieldValidator {
    boolean validate(FormFieldViewModel field);
}
