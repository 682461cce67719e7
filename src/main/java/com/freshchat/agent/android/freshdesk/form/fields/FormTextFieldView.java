/*
 * Single text input field bound to a TextFieldViewModel, with a label, an edit box and an error
 * line. Typing trims the text, compares it with the last known value and, only on a real change,
 * writes it to the model and notifies the listener. HTML-flagged fields show the model value
 * rendered through HtmlUtil and store the edit box content converted back to HTML. When a new
 * model is set, the label and input settings are reapplied, and the text is replaced only if the
 * model's value differs from the last known one.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import form.FieldViewFactory;
import form.HtmlUtil;

import app.form.model.FormFieldViewModel;
import app.form.model.TextFieldViewModel;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;

public class FormTextFieldView extends FormFieldView implements TextWatcher, View.OnFocusChangeListener {

    private TextFieldViewModel model;
    /**
     * Last value written to or loaded from the model; both change checks compare against it.
     */
    private String currentValue;

    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.et_text)
    protected EditText etText;
    @BindView(R.id.tv_error)
    TextView tvError;

    public FormTextFieldView(Context context, FormFieldViewModel model) {
        super(context, model);
        initModel();
        inflateLayout(context);
        resetViews();
        refreshViews();
        // Listeners are attached last, so setting the initial text in refreshViews does not count
        // as a user edit.
        bindListeners();
    }

    private void bindListeners() {
        etText.addTextChangedListener(this);
        etText.setOnFocusChangeListener(this);
    }

    //region Callbacks
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    /**
     * A null sequence is treated as empty text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text;
        if (s != null) {
            text = s.toString();
        } else {
            text = "";
        }
        onTextEdited(text);
    }

    @Override
    public void afterTextChanged(Editable s) {
        //no-op
    }
    //endregion

    //region Model Controller
    private void initModel() {
        if (formFieldModel instanceof TextFieldViewModel) {
            model = (TextFieldViewModel) formFieldModel;
        } else {
            throw new ClassCastException("To construct FormTextFieldView field, you need to pass FormTextFieldViewModel");
        }
    }

    private void inflateLayout(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        );
        View.inflate(context, 2131558781, this);
        ButterKnife.bind(this, this);
        // The label doubles as the edit box's accessibility description.
        etText.setContentDescription(model.getLabel());
    }

    private void applyInputSettings() {
        etText.setMinLines(model.getMinLines());
        etText.setMaxLines(model.getMaxLines());
        etText.setInputType(model.getInputType());
        if (model.getFilters() != null) {
            etText.setFilters(model.getFilters());
        }
        etText.setEnabled(model.isEditable());
    }

    /**
     * For HTML fields, the stored HTML is first turned into plain text so it can be compared with
     * what the box shows. For example, if currentValue is "abc" and the box holds "abc " after
     * trimming to "abc", there is no change. If currentValue is null in a plain field, any text
     * counts as changed.
     */
    private boolean isValueChanged(String trimmedTextFromUi) {
        String tempValue;
        if (!model.isHtmlText()) {
            tempValue = currentValue;
        } else {
            tempValue = HtmlUtil.fromHtml((currentValue == null) ? "" : currentValue).toString();
        }
        return !trimmedTextFromUi.equals(tempValue);
    }

    private void showError(String errorMessage) {
        if (errorMessage != null) {
            tvError.setText(errorMessage);
            tvError.setVisibility(View.VISIBLE);
            etText.setBackgroundResource(R.drawable.bg_workflow_form_text_field_with_errors);
        } else {
            tvError.setText("");
            tvError.setVisibility(View.GONE);
            etText.setBackgroundResource(R.drawable.bg_workflow_form_text_field);
        }
    }

    /**
     * Used when a new model is set; initModel runs again because formFieldModel was replaced.
     */
    private void refreshFromModel() {
        initModel();
        updateLabel();
        applyInputSettings();
        // Null-safe equality. The text is rewritten and the listener notified only when the
        // incoming value differs, which avoids resetting the box for an unchanged value.
        boolean isValueEqual = (model.getValue() != null) ? model.getValue().equals(currentValue) : currentValue == null;
        if (!isValueEqual) {
            updateText();
            notifyValueChanged();
        }
    }

    /**
     * Leading and trailing spaces are ignored both for detecting a change and, in plain fields, in
     * the stored value.
     */
    private void onTextEdited(String textFromUi) {
        String trimmedTextFromUi = textFromUi.trim();
        if (isValueChanged(trimmedTextFromUi)) {
            if (!model.isHtmlText()) {
                currentValue = trimmedTextFromUi;
            } else {
                // HTML fields store the whole box content converted to HTML, not the trimmed
                // string.
                currentValue = HtmlUtil.toHtml(etText.getText());
            }
            model.setValue(currentValue);
            notifyValueChanged();
        }
    }

    private void refreshViews() {
        updateLabel();
        applyInputSettings();
        updateText();
    }

    private void updateLabel() {
        String labelText = model.getLabel();
        if (model.isRequired()) {
            // The asterisk text is appended to the label before it is passed to
            // FieldViewFactory.createLabel with the required flag.
            labelText += getResources().getString(R.string.asterisk_mark);
        }
        tvLabel.setText(FieldViewFactory.createLabel(getContext(), labelText, model.isRequired()));
    }

    private void updateText() {
        // currentValue is set before setText, so the text watcher fired by setText compares
        // against the new value and does not report a change for that same text.
        currentValue = model.getValue();
        if (!model.isHtmlText()) {
            etText.setText(currentValue);
        } else {
            etText.setText(HtmlUtil.fromHtml((currentValue == null) ? "" : currentValue));
        }
    }

    private void resetViews() {
        tvLabel.setText("");
        etText.setText("");
        etText.setEnabled(true);
        tvError.setText("");
        tvError.setVisibility(View.GONE);
    }

    //endregion

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The label's selected state follows the edit box's focus.
        tvLabel.setSelected(hasFocus);
    }

    @Override
    protected void onModelChanged(FormFieldViewModel model) {
        refreshFromModel();
    }

    @Override
    public void setError(String message) {
        showError(message);
    }
}
