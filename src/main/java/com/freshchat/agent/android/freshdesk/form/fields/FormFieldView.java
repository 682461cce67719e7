/*
 * Abstract base for one form field view: it holds the field's view model and reports edits to a
 * single registered listener. When the model is swapped through setFormFieldModel, it lets the
 * subclass rebuild itself. Subclasses call notifyValueChanged after changing the model, and the
 * listener gets the current model object.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import app.form.model.FormFieldViewModel;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base class for field view
 */
public abstract class FormFieldView extends FrameLayout {

    protected OnFormFieldValueChangeListener listener;
    protected FormFieldViewModel formFieldModel;

    public FormFieldView(Context context, FormFieldViewModel formFieldModel) {
        super(context);
        this.formFieldModel = formFieldModel;
    }

    /**
     * Does nothing while no listener is set, so subclasses can call it safely from their own
     * constructors, since no listener can be registered before construction ends.
     */
    protected void notifyValueChanged() {
        if (listener != null) {
            listener.onValueChanged(formFieldModel);
        }
    }

    /**
     * The field is replaced before the hook runs, so subclasses re-reading formFieldModel in
     * onModelChanged see the new model.
     */
    public void setFormFieldModel(FormFieldViewModel model) {
        formFieldModel = model;
        onModelChanged(model);
    }

    protected abstract void onModelChanged(FormFieldViewModel model);

    public FormFieldViewModel getFormFieldModel() {
        return formFieldModel;
    }

    public abstract void setError(String errorMessage);

    public interface OnFormFieldValueChangeListener {
        void onValueChanged(FormFieldViewModel formFieldViewModel);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops
     * notifications.
     */
    public void setOnFormFieldValueChangeListener(OnFormFieldValueChangeListener listener) {
        this.listener = listener;
    }
}
