/*
 * Text-input form field that adds line limits, an Android input type, an array of input filters
 * and an HTML flag to the base model, always with dom type TEXT. The shorter constructor chains to
 * the longer one with isHtmlText false.
 */
package app.form.model;

import android.text.InputFilter;

import app.form.validation.FieldValidator;

import java.util.Arrays;

public class TextFieldViewModel extends FormFieldViewModel {

    /**
     * Line counts and input type are stored as given, with no range checks.
     */
    private int minLines, maxLines, inputType;
    private InputFilter[] filters;
    private boolean isHtmlText;

    public TextFieldViewModel(String name, String label, String value, boolean required, boolean editable, boolean visible,
                              FieldValidator validator, int minLines, int maxLines, int inputType, InputFilter[] filters) {
        this(name, label, value, required, editable, visible, validator, minLines, maxLines, inputType, filters, false);
    }

    public TextFieldViewModel(String name, String label, String value, boolean required, boolean editable, boolean visible,
                              FieldValidator validator, int minLines, int maxLines, int inputType, InputFilter[] filters, boolean isHtmlText) {
        super(name, label, value, required, editable, visible, "TEXT", validator);
        this.minLines = minLines;
        this.maxLines = maxLines;
        this.inputType = inputType;
        // The filter array is kept by reference, and getFilters returns that same array, so edits
        // to its elements are seen by the model.
        this.filters = filters;
        this.isHtmlText = isHtmlText;
    }

    public InputFilter[] getFilters() {
        return this.filters;
    }

    public int getInputType() {
        return this.inputType;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public int getMinLines() {
        return this.minLines;
    }

    public boolean isHtmlText() {
        return isHtmlText;
    }

    /**
     * Arrays.toString prints the filters as their elements and a null array as "null".
     */
    @Override
    public String toString() {
        return "FormTextFieldViewModel{" +
                "minLines=" + minLines +
                ", maxLines=" + maxLines +
                ", inputType=" + inputType +
                ", filters=" + Arrays.toString(filters) +
                ", isHtmlText=" + isHtmlText +
                "} " + super.toString();
    }
}
