/*
 * Date-and-time form field with separate date and time strings next to the base value, a flag for
 * showing the time part, and a touched flag. The touched flag starts false and changes only
 * through its setter.
 */
package app.form.model;

import app.form.validation.FieldValidator;

public class DateTimeFieldViewModel extends FormFieldViewModel {

    private String dateValue;
    private String timeValue;
    private boolean showTime;
    private boolean dateTimeTouched = false;

    public DateTimeFieldViewModel(String name, String label, String value, boolean required, boolean editable, boolean visible, FieldValidator validator, boolean showTime) {
        super(name, label, value, required, editable, visible, "DATE_TIME", validator);
        this.showTime = showTime;
        // Both parts start as the whole incoming value, so for value "x" both getDateValue and
        // getTimeValue return "x" until a setter replaces one of them.
        this.dateValue = value;
        this.timeValue = value;
    }

    /**
     * Leaves showTime false, both parts null and the base fields unset.
     */
    public DateTimeFieldViewModel() {
    }

    public String getDateValue() {
        return dateValue;
    }

    public String getTimeValue() {
        return timeValue;
    }

    public boolean isShowTimeField() {
        return showTime;
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }

    public void setDateTimeTouched(boolean dateTimeTouched) {
        this.dateTimeTouched = dateTimeTouched;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }

    public boolean isDateTimeTouched() {
        return dateTimeTouched;
    }

    /**
     * Prints its own fields first, then appends the base toString; the touched flag is not
     * included.
     */
    @Override
    public String toString() {
        return "FormDateTimeFieldViewModel{" +
                "isShowTimeField=" + showTime +
                ", dateValue='" + dateValue + '\'' +
                ", timeValue='" + timeValue + '\'' +
                "} " + super.toString();
    }
}
