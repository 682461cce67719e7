/*
 * A compound form input that stacks a label, a text field and an error line, built by inflating
 * R.layout.form_field into this vertical container. Label, hint, error text and the no-suggestions
 * switch come from XML attributes in the constructor, and afterwards the setters push values
 * straight into the child views. Error display follows the error view's own text: setError and
 * clearError both change that text and then call updateErrorState, which swaps the input
 * background and shows or hides the error line.
 */
package com.app.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textview.MaterialTextView;

import com.freshchat.agent.android.R;

public class FormField extends LinearLayoutCompat {
    private String error;
    private AppCompatEditText editText;
    private MaterialTextView errorView;
    private String hint;
    private String label;
    private MaterialTextView labelView;
    private boolean noSuggestions;

    public FormField(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyAttributes(attributeSet);
    }

    /**
     * Attributes are read first, then the layout is inflated and the child views found, and only
     * then are the values applied, because the setters dereference the child views. With a null
     * attribute set nothing is read: label, hint and error stay null, noSuggestions stays false,
     * and the suggestion flag is not added.
     */
    private void applyAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.FormField, 0, 0);
            try {
                this.label = obtainStyledAttributes.getString(R.styleable.FormField_label);
                this.hint = obtainStyledAttributes.getString(R.styleable.FormField_hint);
                this.error = obtainStyledAttributes.getString(R.styleable.FormField_error);
                // Defaults to true when the layout omits the attribute, so suggestions are off
                // unless the XML sets it to false.
                this.noSuggestions = obtainStyledAttributes.getBoolean(R.styleable.FormField_noSuggestions, true);
            } catch (Exception e) {
                // A read failure is only logged; the array is still recycled below, and setup
                // continues with whatever fields were read before the failure.
                Log.e("FormField", e.toString());
            } catch (Throwable th) {
                obtainStyledAttributes.recycle();
                throw th;
            }
            obtainStyledAttributes.recycle();
        }
        // Label, input and error stack top to bottom.
        setOrientation(LinearLayoutCompat.VERTICAL);
        View.inflate(getContext(), R.layout.form_field, this);
        this.labelView = (MaterialTextView) findViewById(R.id.form_field_label);
        this.editText = (AppCompatEditText) findViewById(R.id.form_field_input);
        this.errorView = (MaterialTextView) findViewById(R.id.form_field_error);
        setLabel(this.label);
        setHint(this.hint);
        setError(this.error);
        // This adds the flag to the input type set in the layout rather than replacing it.
        if (this.noSuggestions) {
            // TYPE_TEXT_FLAG_NO_SUGGESTIONS
            this.editText.setInputType(this.editText.getInputType() | 524288);
        }
    }

    /**
     * Null, empty or whitespace-only error text counts as no error. For example, "  " hides the
     * error line and restores the normal input background, while any other text shows the line
     * with the error background.
     */
    private void updateErrorState() {
        if (this.errorView.getText() == null || this.errorView.getText().toString() == null || this.errorView.getText().toString().trim().length() == 0) {
            this.editText.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.input_background));
            this.errorView.setVisibility(View.GONE);
            return;
        }
        this.editText.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.input_background_error));
        this.errorView.setVisibility(View.VISIBLE);
    }

    public void clearError() {
        this.errorView.setText((CharSequence) null);
        updateErrorState();
    }

    /**
     * Returns an empty string instead of null when the field has no editable text.
     */
    public String getText() {
        AppCompatEditText appCompatEditText = this.editText;
        if (appCompatEditText.getText() == null) {
            return "";
        }
        return this.editText.getText().toString();
    }

    public void setError(String str) {
        this.errorView.setText(str);
        updateErrorState();
    }

    public void setHint(String str) {
        this.editText.setHint(str);
    }

    public void setLabel(String str) {
        this.labelView.setText(str);
    }

    public void setText(String str) {
        this.editText.setText(str);
    }
}
