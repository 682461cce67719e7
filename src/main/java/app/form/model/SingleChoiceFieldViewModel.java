/*
 * Concrete single-choice dropdown that adds nothing of its own and inherits the DROPDOWN dom type
 * and the choice list.
 */
package app.form.model;

import app.form.validation.FieldValidator;
import com.freshchat.agent.android.freshdesk.model.Choice;

import java.util.List;

public class SingleChoiceFieldViewModel extends DropDownFieldViewModel {

    @SuppressWarnings("WeakerAccess")
    public SingleChoiceFieldViewModel(String name, String label, String value, boolean required, boolean editable, boolean visible, FieldValidator validator, List<Choice> choices) {
        super(name, label, value, required, editable, visible, validator, choices);
    }
}
