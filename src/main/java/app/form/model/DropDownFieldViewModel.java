/*
 * Abstract base for choice-list form fields that stores a list of Choice objects and fixes the dom
 * type to DROPDOWN for every subclass.
 */
package app.form.model;

import app.form.validation.FieldValidator;
import com.freshchat.agent.android.freshdesk.model.Choice;

import java.util.List;

 public abstract class DropDownFieldViewModel extends FormFieldViewModel {

    private List<Choice> choices;

    @SuppressWarnings("WeakerAccess")
    public DropDownFieldViewModel(String name, String label, String value, boolean required, boolean editable, boolean visible, FieldValidator validator, List<Choice> choices) {
        super(name, label, value, required, editable, visible, "DROPDOWN", validator);
        // The list is stored as given, so changes the caller makes to it later show through
        // getChoices.
        this.choices = choices;

    }

    public List<Choice> getChoices() {
        return choices;
    }

    /**
     * Replaces the whole list reference rather than its contents.
     */
    public void setChoices(List<Choice> choices) {
        this.choices = choices;
    }

    @Override
    public String toString() {
        return "FormFieldDropDownViewModel{" +
                "choices=" + choices +
                "} " + super.toString();
    }
}
