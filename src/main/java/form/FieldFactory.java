/*
 * Builds form field view models from a field type string. createField maps the string to a
 * FieldType and then to a DomType, and dispatches to one of the per-kind methods. Each of those
 * converts the raw default value with FormValues and attaches a validator. The text kinds also get
 * an input type, line limits and optional InputFilters. Dropdowns that have levels become nested
 * fields. The blank dropdown variant puts a "--" placeholder at the front of the choice lists it
 * is given, changing those lists in place. A type with no DomType yields null.
 */
package form;

import app.form.model.CheckboxFieldViewModel;
import app.form.model.DateTimeFieldViewModel;
import app.form.model.FormFieldViewModel;
import app.form.model.NestedFieldViewModel;
import app.form.model.SingleChoiceFieldViewModel;
import app.form.model.TextFieldViewModel;

import app.form.type.DomType;
import app.form.type.FieldType;

import app.form.validation.BooleanRequiredValidator;
import app.form.validation.DateFieldValidator;
import app.form.validation.DecimalValidator;
import app.form.validation.IntegerValidator;
import app.form.validation.NestedFieldValidator;
import app.form.validation.NonPlaceholderValidator;
import app.form.validation.RequiredTextValidator;

import android.text.InputFilter;
import android.text.InputType;

import com.freshchat.agent.android.freshdesk.model.Choice;
import com.freshchat.agent.android.freshdesk.model.FieldLevel;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FieldFactory {
  /**
   * Edit status value that forces a flat dropdown to be required.
   */
  private static String editableMandatory = "EDITABLE_MANDATORY";
  /**
   * Puts a fresh placeholder at index 0 unless the list already starts with a choice whose display
   * name is "--". This check keeps repeated calls from stacking placeholders.
   */
  private static void addDefaultChoice(List<Choice> choices) {
    if (choices == null) {
      choices = new ArrayList<>();
    }
    if (!CollectionUtils.isNotEmptyCollection(choices) || !StringUtils.equalsNullSafe(choices.get(0).getDisplayName(), "--")) {
      choices.add(0, FormValues.createEmptyChoice());
    }
  }

  /**
   * A null or Map default becomes a null value string.
   */
  public static CheckboxFieldViewModel createCheckboxField(String name, String displayName,  Object defaultValue, boolean required, boolean editable, boolean visible) {
    String value = FormValues.toStringOrNull(defaultValue);
    BooleanRequiredValidator validator = new BooleanRequiredValidator();
    return new CheckboxFieldViewModel(name, displayName, value, required, editable, visible, validator);
  }

  public static DateTimeFieldViewModel createDateField(String name, String displayName, Object defaultValue, boolean required, boolean editable, boolean visible) {
    String value = FormValues.toStringOrNull(defaultValue);
    DateFieldValidator validator = new DateFieldValidator();
    return new DateTimeFieldViewModel(name, displayName, value, required, editable, visible, validator, false);
  }

  /**
   * The default is normalised through Double, so 12 becomes "12.0". The field is single line (min
   * and max 1), uses a signed decimal keypad, and decimalFilter blocks edits that leave more than
   * a minus sign, digits and one dot.
   */
  public static TextFieldViewModel createDecimalField(String name, String displayName, Object defaultValue, boolean required, boolean editable, boolean visible) {
    String value = FormValues.toDecimalString(defaultValue);
    DecimalValidator validator = new DecimalValidator();
    InputFilter[] filters = {InputFilters.decimalFilter};
    return new TextFieldViewModel(name, displayName, value, required, editable, visible, validator, 1, 1, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, filters);
  }

  /**
   * toStringValue turns a Double default such as 3.0 into "3".
   */
  public static SingleChoiceFieldViewModel createDropdownField(String name, String displayName, Object defaultValue, boolean required, boolean editable, boolean visible, List<Choice> choices, boolean defaultChoicePresent, String editableFieldStatus) {
    String value = FormValues.toStringValue(defaultValue);
    NonPlaceholderValidator validator = new NonPlaceholderValidator();
    if(defaultChoicePresent) {
      addDefaultChoice(choices);
    }
    // This only ever raises required to true and never clears it.
    if(!required && editableMandatory.equals(editableFieldStatus)){
      required = true;
    }
    return new SingleChoiceFieldViewModel(name, displayName, value, required, editable, visible, validator, choices);
  }

  /**
   * Returns null when the type is unknown or has no DomType, so callers must handle a null field.
   */
  public static FormFieldViewModel createField(String name, String displayName, Object defaultValue, String fieldType, boolean required, boolean editable, boolean visible, List<Choice> choices, List<FieldLevel> levels, String editableFieldStatus) {
    FieldType domTypeEnum;
    // When choices is empty, fieldType is dereferenced here and must not be null.
    if (CollectionUtils.isEmptyCollection(choices) && fieldType.equals("default_group")) {
      domTypeEnum = FieldType.DEFAULT_EMPTY_GROUP;
    } else {
      domTypeEnum = FieldType.get(fieldType);
    }
    DomType domType = domTypeEnum != null ? domTypeEnum.getDomType() : null;
    if (domType == null) {
      return null;
    }
    FormFieldViewModel field = null;
    // Any DomType constant not listed below leaves field as null.
    switch (domType) {
      case TEXT:
        field = createTextField(name, displayName, defaultValue, required, editable, visible);
        break;
      case NUMBER:
        field = createNumberField(name, displayName, defaultValue, required, editable, visible);
        break;
      case DECIMAL:
        field = createDecimalField(name, displayName, defaultValue, required, editable, visible);
        break;
      case PARAGRAPH:
        field = createParagraphField(name, displayName, defaultValue, required, editable, visible, false);
        break;
      case HTML_PARAGRAPH:
        field = createParagraphField(name, displayName, defaultValue, required, editable, visible, true);
        break;
      case CHECKBOX:
        field = createCheckboxField(name, displayName, defaultValue, required, editable, visible);
        break;
      case DATE:
        field = createDateField(name, displayName, defaultValue, required, editable, visible);
        break;
      case DROPDOWN:
      case DROPDOWN_BLANK:
        // DROPDOWN_BLANK is the only case that adds the "--" placeholder.
        boolean defaultChoicePresent = domType == DomType.DROPDOWN_BLANK;
        // editableFieldStatus only reaches the flat dropdown, so the EDITABLE_MANDATORY rule does
        // not apply to nested fields.
        if (CollectionUtils.isNotEmptyCollection(levels)) {
          field = createNestedField(name, displayName, defaultValue, required, editable, visible, choices, levels, defaultChoicePresent);
        } else {
          field = createDropdownField(name, displayName, defaultValue, required, editable, visible, choices, defaultChoicePresent, editableFieldStatus);
        }
        break;
    }
    return field;
  }

  /**
   * With defaultChoicePresent set, the placeholder goes into three levels: each grandchild list,
   * each child list and the top list.
   */
  public static NestedFieldViewModel createNestedField(String name, String displayName, Object defaultValue, boolean required, boolean editable, boolean visible, List<Choice> choices, List<FieldLevel> levels, boolean defaultChoicePresent) {
    NestedFieldValidator validator = new NestedFieldValidator();
    if(defaultChoicePresent){
      if (CollectionUtils.isNotEmptyCollection(choices)) {
        for (Choice choice : choices) {
          if (CollectionUtils.isNotEmptyCollection(choice.getChoices())) {
            // For a top choice A with children B and C, the lists of B and C each get "--" before
            // A's own list does.
            for(Choice choice1 : choice.getChoices()){
              addDefaultChoice(choice1.getChoices());
            }
          }
          addDefaultChoice(choice.getChoices());
        }
      }
      // The top list is padded last, so the loop above never visits the placeholder itself.
      addDefaultChoice(choices);
    }
    return new NestedFieldViewModel(name, displayName, required, editable, visible, validator, choices, levels);
  }

  /**
   * The default is truncated to whole-number text, so "12.9" becomes "12" and "-3.7" becomes "-3".
   * The field uses a signed integer keypad and integerFilter.
   */
  public static TextFieldViewModel createNumberField(String name, String displayName, Object defaultValue, boolean required, boolean editable, boolean visible) {
    String value = FormValues.toLongString(defaultValue);
    IntegerValidator validator = new IntegerValidator();
    InputFilter[] filters = {InputFilters.integerFilter};
    return new TextFieldViewModel(name, displayName, value, required, editable, visible, validator, 1, 1, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, filters);
  }

  /**
   * The field shows at least three lines and has no upper line limit. htmlText is passed through
   * to the model, and no input filters are set.
   */
  public static TextFieldViewModel createParagraphField(String name, String displayName, Object defaultValue, boolean required, boolean editable, boolean visible, boolean htmlText) {
    String value = FormValues.toStringOrNull(defaultValue);
    RequiredTextValidator validator = new RequiredTextValidator();
    return new TextFieldViewModel(name, displayName, value, required, editable, visible, validator, 3, Integer.MAX_VALUE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, null, htmlText);
  }

  public static TextFieldViewModel createTextField(String name, String displayName, Object defaultValue, boolean required, boolean editable, boolean visible) {
    String value = FormValues.toStringOrNull(defaultValue);
    RequiredTextValidator validator = new RequiredTextValidator();
    return new TextFieldViewModel(name, displayName, value, required, editable, visible, validator, 1, 1, InputType.TYPE_CLASS_TEXT, null);
  }
}
