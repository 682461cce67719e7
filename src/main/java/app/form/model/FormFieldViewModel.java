/*
 * Abstract base for every form field view model, holding name, label, value, the required,
 * editable and visible flags, a dom type string chosen by each subclass constructor, and a
 * validator. After construction only the value can change, through setValue. validate hands the
 * whole model to the validator, so subclass fields are available to it.
 */
package app.form.model;

import app.form.validation.FieldValidator;
import com.freshchat.agent.android.util.StringUtils;

public abstract class FormFieldViewModel {

    private String name;
    private String label;
    private String value;
    private boolean required;
    private boolean editable;
    private boolean visible;
    private String domType;
    private FieldValidator validator;

    /**
     * The validator stays null here, so validate must not be called on an instance built this way.
     */
    @SuppressWarnings("WeakerAccess")
    public FormFieldViewModel() {}

    @SuppressWarnings("WeakerAccess")
    public FormFieldViewModel(String name, String label, String value, boolean required, boolean editable, boolean visible, String domType, FieldValidator validator) {
        this.name = name;
        this.label = label;
        this.value = value;
        this.required = required;
        this.editable = editable;
        this.visible = visible;
        this.domType = domType;
        this.validator = validator;
        // The label kept is whatever StringUtils.capitalizeFirst returns for the given label,
        // replacing the raw assignment above.
        this.label = StringUtils.capitalizeFirst(label);
    }

    public String getDomType() {
        return domType;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isRequired() {
        return required;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Result is whatever the validator returns for this model.
     */
    public boolean validate() {
        return this.validator.validate(this);
    }

    @Override
    public String toString() {
        return "FormFieldViewModel{" +
                "name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", value='" + value + '\'' +
                ", isRequired=" + required +
                ", isEditable=" + editable +
                ", domType=" + domType +
                ", validator=" + validator +
                '}';
    }
}
