/*
 * Checks multi-level nested fields, and throws ClassCastException for any other field type. A
 * required field fails when it has no levels, or when any of its first three levels is available
 * but holds a null value. Optional fields always pass, and levels beyond the third are never
 * checked.
 */
package app.form.validation;

import com.freshchat.agent.android.freshdesk.model.FieldLevel;
import com.freshchat.agent.android.util.CollectionUtils;

import app.form.model.FormFieldViewModel;
import app.form.model.NestedFieldViewModel;

import java.util.List;

public class NestedFieldValidator implements FieldValidator {

    @Override
    public boolean validate(FormFieldViewModel field) {
        if (!(field instanceof NestedFieldViewModel)) {
            throw new ClassCastException("To validate nested field, you need to pass FormNestedFieldViewModel instance.");
        }
        NestedFieldViewModel nestedField = (NestedFieldViewModel) field;
        if (nestedField.isRequired()) {
            List<FieldLevel> fieldLevels = nestedField.getFieldLevels();
            // When CollectionUtils reports no levels, the else branch fails the required field.
            if (CollectionUtils.isNotEmptyCollection(fieldLevels)) {
                // Each of the first three levels must have a value if it is available.
                boolean valid1 = true;
                // Example: with two levels where the second is available but null, valid2 becomes
                // false and the field fails; a level that is not available never fails.
                if (fieldLevels.size() >= 1) {
                    FieldLevel level1 = fieldLevels.get(0);
                    if (level1.isFieldAvailable()) {
                        valid1 = level1.getValue() != null;
                    }
                }

                boolean valid2 = true;
                if (fieldLevels.size() >= 2) {
                    FieldLevel level2 = fieldLevels.get(1);
                    if (level2.isFieldAvailable()) {
                        valid2 = level2.getValue() != null;
                    }
                }

                boolean valid3 = true;
                if (fieldLevels.size() >= 3) {
                    FieldLevel level3 = fieldLevels.get(2);
                    if (level3.isFieldAvailable()) {
                        valid3 = level3.getValue() != null;
                    }
                }

                if (!valid1 || !valid2 || !valid3) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
