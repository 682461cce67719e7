/*
 * Base form field that shows a DropDownFieldViewModel as a label, a tappable box holding the
 * selected choice's display name, and an error line. Subclasses supply initChooser, which is
 * called at construction and on every model change, and openChooser, which runs when the box is
 * tapped; they report a pick through onChoiceSelected. The value is the chosen Choice's
 * identifier: loadValue resolves the model value against the choice list and writes the result
 * back, applyChoice writes a user pick, and currentValue remembers the last identifier so refresh
 * reloads only on a real change.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import form.FieldViewFactory;
import form.FormValues;

import app.form.model.DropDownFieldViewModel;
import app.form.model.FormFieldViewModel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.freshdesk.model.Choice;
import com.freshchat.agent.android.util.ViewUtils;

import java.util.List;

public abstract class FormDropDownFieldView extends FormFieldView implements View.OnClickListener {

    protected DropDownFieldViewModel model;
    protected FragmentManager fragmentManager;

    private String currentValue;

    @BindView(R.id.tv_form_label)
    TextView tvLabel;
    @BindView(R.id.tv_dropdown)
    TextView tvDropdown;

    @BindView(R.id.tv_form_error)
    TextView tvError;

    public FormDropDownFieldView(Context context, FormFieldViewModel formFieldModel, FragmentManager fragmentManager) {
        super(context, formFieldModel);
        this.fragmentManager = fragmentManager;
        // initChooser is the only step before initView, which reads model, so an implementation
        // must leave model set; it runs from this constructor, before the subclass's own field
        // initializers.
        initChooser();
        initView(context);
        resetViews();
        bindData();
        bindListeners();
    }

    private void bindListeners() {
        tvDropdown.setOnClickListener(this);
    }

    private Choice findChoice(List<Choice> choices, String value) {
        if (choices != null) {
            // A negative index from indexOfChoice falls back to the first choice, while an empty
            // or null list gives null; for example, a value that indexOfChoice reports as negative
            // in a three-choice list resolves to choice 0.
            int i = FormValues.indexOfChoice(choices, value);
            if (i < 0) {
                i = 0;
            }
            if (choices.size() > i) {
                return choices.get(i);
            }
        }
        return null;
    }

    private void initView(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.form_dropdown_field, this);
        ButterKnife.bind(this, this);
        tvDropdown.setContentDescription(model.getLabel());
    }

    private void updateEnabled() {
        tvDropdown.setEnabled(model.isEditable());
    }

    private void applyChoice(Choice choice) {
        // Returns early when the picked identifier already equals the model value, treating two
        // nulls as equal, so re-picking the current choice does not notify.
        if (choice.getIdentifier() != null) {
            if (choice.getIdentifier().equals(formFieldModel.getValue())) {
                return;
            }
        } else {
            if (formFieldModel.getValue() == null) {
                return;
            }
        }
        currentValue = choice.getIdentifier();
        formFieldModel.setValue(choice.getIdentifier());
        tvDropdown.setText(choice.getDisplayName());
        notifyValueChanged();
    }

    private void showError(String error) {
        if (error != null) {
            tvError.setText(error);
            tvError.setVisibility(VISIBLE);
            tvDropdown.setBackgroundResource(R.drawable.form_chooser_field_error_bg);
        } else {
            tvError.setText("");
            tvError.setVisibility(GONE);
            tvDropdown.setBackgroundResource(R.drawable.form_chooser_field_bg);
        }
    }

    private void refresh() {
        // initChooser runs again on every model change, before the label, enabled state and value
        // are refreshed.
        initChooser();
        updateLabel();
        updateEnabled();
        if (model.getValue() != null) {
            if (!model.getValue().equals(currentValue)) {
                loadValue();
                notifyValueChanged();
            }
        } else {
            if (currentValue != null) {
                loadValue();
                notifyValueChanged();
            }
        }
    }

    private void bindData() {
        updateLabel();
        updateEnabled();
        loadValue();
    }

    private void loadValue() {
        currentValue = model.getValue();
        List<Choice> choices = model.getChoices();
        Choice currentChoice = findChoice(choices, currentValue);
        // currentValue becomes the resolved identifier, not the raw model value: a model value
        // that findChoice does not match is replaced by the first choice's identifier, and by null
        // when there are no choices.
        currentValue = currentChoice != null ? currentChoice.getIdentifier() : null;
        tvDropdown.setText(currentChoice != null ? currentChoice.getDisplayName() : "");

        //To apply first item if no default value was configured
        model.setValue(currentValue);
    }

    private void updateLabel() {
        tvLabel.setText(FieldViewFactory.createLabel(getContext(), model.isRequired() ? model.getLabel() + getResources().getString(R.string.required_symbol) : model.getLabel(), model.isRequired()));
    }

    private void resetViews() {
        tvLabel.setText("");
        tvDropdown.setText("");
        tvDropdown.setEnabled(true);
        tvError.setText("");
        tvError.setVisibility(GONE);
    }

    @Override
    protected void onModelChanged(FormFieldViewModel model) {
        refresh();
    }

    @Override
    public void onClick(View view) {
        ViewUtils.hideKeyboardFor(getContext(), view);
        openChooser();
    }

    @Override
    public void setError(String error) {
        showError(error);
    }

    protected abstract void initChooser();

    protected abstract void openChooser();

    /**
     * Entry point for subclasses to report the user's pick; the box and model update only if the
     * identifier changes.
     */
    protected void onChoiceSelected(Choice choice) {
        applyChoice(choice);
    }
}
