/*
 * Renders a CheckboxFieldViewModel as a label, a switch and an error line, keeping the model's
 * string value in step with the switch. The constructor checks and casts the model, inflates and
 * binds the views, fills them from the model and only then attaches the checked listener.
 * currentValue mirrors the last string this view wrote to or read from the model; user toggles
 * write "true" or "false" back and notify, while onModelChanged re-reads the model and reloads the
 * switch only when its value differs from currentValue.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import form.FieldViewFactory;

import app.form.model.CheckboxFieldViewModel;
import app.form.model.FormFieldViewModel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;

public class FormCheckboxFieldView extends FormFieldView implements CompoundButton.OnCheckedChangeListener {

    private CheckboxFieldViewModel model;

    private String currentValue;

    @BindView(R.id.tv_form_label)
    TextView tvLabel;
    @BindView(R.id.sc_checkbox)
    SwitchCompat scCheckbox;
    @BindView(R.id.tv_form_error)
    TextView tvError;

    public FormCheckboxFieldView(Context context,FormFieldViewModel formFieldModel) {
        super(context,formFieldModel);
        // Must run before initView, which reads the label from model.
        extractModel();
        initView(context);
        resetViews();
        bindData();
        // Attached last so that setChecked during bindData does not run applyChecked and write
        // back into the model.
        bindListeners();
    }

    private void bindListeners() {
        scCheckbox.setOnCheckedChangeListener(this);
    }

    private void extractModel() {
        if (!(formFieldModel instanceof CheckboxFieldViewModel)) {
            throw new ClassCastException("To construct FormCheckboxFieldView field, you need to pass FormCheckboxFieldViewModel");
        }

        model = (CheckboxFieldViewModel) formFieldModel;
    }

    private void initView(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.form_checkbox_field, this);
        ButterKnife.bind(this, this);
        scCheckbox.setContentDescription(model.getLabel());
    }

    private void updateEnabled() {
        scCheckbox.setEnabled(model.isEditable());
    }

    private boolean isChanged(boolean isChecked) {
        // parseBoolean treats null or any text other than "true" (ignoring case) as false, so with
        // currentValue null, unchecking is no change and leaves the model value null, while
        // checking writes "true".
        return isChecked != Boolean.parseBoolean(currentValue);
    }

    private void applyChecked(boolean isChecked) {
        if (isChanged(isChecked)) {
            currentValue = Boolean.toString(isChecked);
            model.setValue(currentValue);
            notifyValueChanged();
        }
    }

    private void showError(String error) {
        if (error != null) {
            tvError.setText(error);
            tvError.setVisibility(VISIBLE);
        } else {
            tvError.setText("");
            tvError.setVisibility(GONE);
        }
    }

    private void refresh() {
        extractModel();
        updateLabel();
        updateEnabled();
        // Null-safe comparison of the model value with currentValue; the switch is reloaded and
        // listeners notified only when they differ.
        if (model.getValue() != null) {
            if (!model.getValue().equals(currentValue)) {
                updateCheckbox();
                notifyValueChanged();
            }
        } else {
            if (currentValue != null) {
                updateCheckbox();
                notifyValueChanged();
            }
        }

    }

    private void bindData() {
        updateLabel();
        updateEnabled();
        updateCheckbox();
    }

    private void updateCheckbox() {
        // currentValue is set before setChecked so the listener that setChecked fires finds no
        // change in applyChecked; refresh then notifies once itself.
        currentValue = model.getValue();
        scCheckbox.setChecked(Boolean.valueOf(currentValue));
    }

    private void updateLabel() {
        tvLabel.setText(FieldViewFactory.createLabel(getContext(), model.isRequired() ? model.getLabel() + getResources().getString(R.string.required_symbol) : model.getLabel(), model.isRequired()));
    }

    private void resetViews() {
        tvLabel.setText("");
        scCheckbox.setChecked(false);
        scCheckbox.setEnabled(true);
        tvError.setText("");
        tvError.setVisibility(GONE);
    }

    @Override
    protected void onModelChanged(FormFieldViewModel model) {

        refresh();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        applyChecked(isChecked);
    }

    @Override
    public void setError(String error) {
        showError(error);
    }
}
