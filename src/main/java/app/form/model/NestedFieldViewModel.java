/*
 * Nested-field view model that carries both a choice list and a list of field levels. It always
 * passes a null value to the base, so getValue returns null until setValue is called.
 */
package app.form.model;

import app.form.validation.FieldValidator;
import com.freshchat.agent.android.freshdesk.model.Choice;
import com.freshchat.agent.android.freshdesk.model.FieldLevel;

import java.util.List;

public class NestedFieldViewModel extends FormFieldViewModel {

    private List<FieldLevel> fieldLevels;
    private List<Choice> choices;

    @SuppressWarnings("WeakerAccess")
    public NestedFieldViewModel(String name, String label, boolean required, boolean editable, boolean visible,
                                FieldValidator validator, List<Choice> choices, List<FieldLevel> fieldLevels) {
        super(name, label, null, required, editable, visible, "NESTED_FIELD", validator);
        this.fieldLevels = fieldLevels;
        // Both lists are stored as given, without copying.
        this.choices = choices;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    public List<FieldLevel> getFieldLevels() {
        return fieldLevels;
    }

    /**
     * Prints only the field levels; choices and base fields are left out.
     */
    @Override
    public String toString() {
        return "FormNestedFieldViewModel{" +
                "fieldLevels=" + fieldLevels +
                '}';
    }
}
