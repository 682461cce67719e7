/*
 * Rejects a required field whose value is empty or equals the "--" no-selection marker; optional
 * fields pass whatever they hold.
 */
package app.form.validation;

import android.text.TextUtils;

import app.form.model.FormFieldViewModel;
import com.freshchat.agent.android.util.StringUtils;

public class NonPlaceholderValidator implements FieldValidator {

    @Override
    public boolean validate(FormFieldViewModel field) {
        // "--" stands for no selection.
        if (field.isRequired() && (TextUtils.isEmpty(field.getValue()) || StringUtils
                .equalsNullSafe(field.getValue(), "--"))) {
            return false;
        }
        return true;
    }
}
