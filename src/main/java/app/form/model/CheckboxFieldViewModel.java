/*
 * Checkbox form field whose full constructor hands every argument to the base model and fixes the
 * dom type to CHECKBOX.
 */
package app.form.model;

import app.form.validation.FieldValidator;

public class CheckboxFieldViewModel extends FormFieldViewModel {

    /**
     * Leaves every base field null or false, including the validator.
     */
    public CheckboxFieldViewModel() {}

    public CheckboxFieldViewModel(String name, String label, String value, boolean required, boolean editable, boolean visible, FieldValidator validator) {
        super(name, label, value, required, editable, visible, "CHECKBOX", validator);
    }
}
