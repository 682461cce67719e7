/*
 * Turns field view models into their Android views according to the model's dom type string, and
 * builds field labels that colour their last character when the field is required.
 */
package form;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentManager;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.freshdesk.form.fields.FormCheckboxFieldView;
import com.freshchat.agent.android.freshdesk.form.fields.FormDateTimeFieldView;
import com.freshchat.agent.android.freshdesk.form.fields.FormFieldView;
import com.freshchat.agent.android.freshdesk.form.fields.FormNestedFieldView;
import com.freshchat.agent.android.freshdesk.form.fields.FormOptionDropDownFieldView;
import com.freshchat.agent.android.freshdesk.form.fields.FormTextFieldView;

public class FieldViewFactory {
  public static FormFieldView createFieldView(Context context, FragmentManager fragmentManager, app.form.model.FormFieldViewModel model) {
    String domType = model.getDomType();
    FormFieldView view = null;
    // Switching on a String throws if getDomType returns null. Strings not listed here return a
    // null view.
    switch (domType) {
      case "TEXT":
        view = new FormTextFieldView(context, model);
        break;
      case "DROPDOWN":
        view = new FormOptionDropDownFieldView(context, model, fragmentManager);
        break;
      case "NESTED_FIELD":
        view = new FormNestedFieldView(context, model, fragmentManager);
        break;
      case "DATE_TIME":
        view = new FormDateTimeFieldView(context, model, fragmentManager);
        break;
      case "CHECKBOX":
        view = new FormCheckboxFieldView(context, model);
        break;
    }
    return view;
  }

  /**
   * When required is true, only the final character gets the parent_category colour, so in
   * "Priority *" only "*" is coloured. A required label must be non-empty, because an empty one
   * gives the span a start index of -1.
   */
  public static CharSequence createLabel(Context context, String label, boolean required) {
    SpannableString styledLabel = new SpannableString(label);
    ForegroundColorSpan redTextColor = new ForegroundColorSpan(context.getResources().getColor(R.color.parent_category));
    if (required) {
      styledLabel.setSpan(redTextColor, label.length() - 1, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return styledLabel;
  }
}
