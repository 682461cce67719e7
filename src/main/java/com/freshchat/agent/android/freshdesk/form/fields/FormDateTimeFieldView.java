/*
 * Renders a DateTimeFieldViewModel as a label, a date box, an optional time box and an error line,
 * letting the user pick a date and a time in dialogs shown through the given FragmentManager. The
 * chosen values live in two Calendars, selectedDate and selectedTime; each pick updates its box,
 * then saveValue merges them into the model's combined value plus separate date and time values,
 * and listeners are notified. loadValue goes the other way, parsing the model value into both
 * Calendars, and onModelChanged reloads only when the model value differs from currentValue, the
 * last value this view read or wrote.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import form.DateFormatUtil;
import form.FieldViewFactory;
import form.FormValues;

import app.form.model.DateTimeFieldViewModel;
import app.form.model.FormFieldViewModel;

import picker.DatePickers;
import picker.TimePickers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.ViewUtils;

import java.util.Calendar;
import java.util.Date;

public class FormDateTimeFieldView extends FormFieldView implements View.OnClickListener {

    private DateTimeFieldViewModel model;
    private String currentValue;

    @BindView(R.id.tv_form_label)
    TextView tvLabel;
    @BindView(R.id.vg_date_time)
    ViewGroup vgDateTime;

    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_form_error)
    TextView tvError;

    /**
     * Both Calendars are null until a value is loaded or picked; the picker callbacks change the
     * Calendar that was shown, which may be one of these very objects.
     */
    private Calendar selectedDate;
    private Calendar selectedTime;

    private FragmentManager fragmentManager;

    public FormDateTimeFieldView(Context context, FormFieldViewModel formFieldModel, FragmentManager fragmentManager) {
        super(context, formFieldModel);
        // Stored first because the pickers opened from clicks need it; extractModel must precede
        // initView, which reads the label from model.
        this.fragmentManager = fragmentManager;
        extractModel();
        initView(context);
        resetViews();
        bindData();
        bindListeners();
    }

    private void bindListeners() {
        tvDate.setOnClickListener(this);
        tvTime.setOnClickListener(this);
    }

    private void extractModel() {
        if (!(formFieldModel instanceof DateTimeFieldViewModel)) {
            throw new ClassCastException("To construct FormDateTimeFieldView field, you need to pass FormDateTimeFieldViewModel");
        }

        model = (DateTimeFieldViewModel) formFieldModel;
    }

    private void initView(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.form_date_time_field, this);
        ButterKnife.bind(this, this);
        tvDate.setContentDescription(model.getLabel());
        tvTime.setContentDescription(model.getLabel());
    }

    private void updateState() {
        // The time box is hidden, not just disabled, when the model has no time part; saveValue
        // then ignores selectedTime for the combined value.
        tvTime.setVisibility(model.isShowTimeField() ? VISIBLE : GONE);

        vgDateTime.setEnabled(model.isEditable());
        tvDate.setEnabled(model.isEditable());
        tvTime.setEnabled(model.isEditable());
    }

    private void showError(String error) {
        if (error != null) {
            tvError.setText(error);
            tvError.setVisibility(VISIBLE);
            vgDateTime.setBackgroundResource(R.drawable.form_dropdown_field_error_bg);
        } else {
            tvError.setText("");
            tvError.setVisibility(GONE);
            vgDateTime.setBackgroundResource(R.drawable.form_dropdown_field_bg);
        }
    }

    private void refresh() {
        extractModel();
        updateLabel();
        updateState();
        if (model.getValue() != null) {
            if (!model.getValue().equals(currentValue)) {
                loadValue();
                notifyValueChanged();
            }
        } else {
            if (currentValue != null) {
                loadValue();
                notifyValueChanged();
            }
        }
    }

    private void onDateClicked() {
        final Calendar currCal;
        // Opens the picker on the current selection, or on the present moment when nothing is
        // selected yet.
        if (selectedDate != null) {
            currCal = selectedDate;
        } else {
            currCal = Calendar.getInstance();
        }
        showDatePicker(currCal);
    }

    private void setSelectedDate(Calendar date) {
        selectedDate = date;
        tvDate.setText(DateFormatUtil.format2(date.getTime(), "dd/MM/yyyy"));
        // saveValue runs before notifyValueChanged so listeners see the updated model values.
        saveValue();
        notifyValueChanged();
    }

    private void onTimeClicked() {
        final Calendar currCal;
        if (selectedTime != null) {
            currCal = selectedTime;
        } else {
            currCal = Calendar.getInstance();
        }
        showTimePicker(currCal);
    }

    private void setSelectedTime(Calendar time) {
        selectedTime = time;
        tvTime.setText(DateFormatUtil.format2(time.getTime(), "HH:mm"));
        saveValue();
        notifyValueChanged();
    }

    private void bindData() {
        updateLabel();
        updateState();
        loadValue();
    }

    private void loadValue() {
        currentValue = model.getValue();
        Date d = FormValues.parseDate(currentValue);
        // When parseDate yields no date, both selections are cleared and placeholders are shown.
        if (d != null) {
            selectedDate = Calendar.getInstance();
            selectedDate.setTime(d);

            selectedTime = Calendar.getInstance();
            selectedTime.setTime(d);
            tvDate.setText(DateFormatUtil.format2(d, "dd/MM/yyyy"));
            tvTime.setText(DateFormatUtil.format2(d, "HH:mm"));
        } else {
            selectedDate = null;
            selectedTime = null;

            // For a touched field with no readable value, the current date is preselected:
            // setSelectedDate fills the date box, runs saveValue and notifies, even during
            // construction. With the time box shown, selectedTime is still null, so saveValue
            // stores a null combined value but a non-null date value; without the time box the
            // combined value becomes the current date at the current time of day.
            if (model.isDateTimeTouched()) {
                tvTime.setText("HH:MM");
                setSelectedDate(Calendar.getInstance());
            } else {
                tvDate.setText("DD/MM/YYYY");
                tvTime.setText("HH:MM");
            }
        }
    }

    private void updateLabel() {
        tvLabel.setText(FieldViewFactory.createLabel(getContext(), model.isRequired() ? model.getLabel() + getResources().getString(R.string.required_symbol) : model.getLabel(), model.isRequired()));
    }

    private void resetViews() {
        tvLabel.setText("");
        tvDate.setText("");
        tvTime.setText("");
        vgDateTime.setEnabled(true);
        tvDate.setEnabled(true);
        tvTime.setEnabled(true);
        tvError.setText("");
        tvError.setVisibility(GONE);
    }

    @Override
    protected void onModelChanged(FormFieldViewModel model) {
        refresh();
    }

    @Override
    public void onClick(View view) {
        ViewUtils.hideKeyboardFor(getContext(), view);
        // Hides the soft keyboard before any dialog appears, then dispatches on which of the two
        // boxes was clicked.
        if (view.getId() == R.id.tv_date) {
            onDateClicked();
        } else if (view.getId() == R.id.tv_time) {
            onTimeClicked();
        }
    }

    @Override
    public void setError(String error) {
        showError(error);
    }

    private void showDatePicker(final Calendar calendar) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any picker still registered under the same tag is removed in the same transaction that
        // shows the new one, so a repeated click replaces the earlier dialog instead of stacking a
        // second one.
        Fragment prev = fragmentManager.findFragmentByTag("FRAGMENT_TAG_DATE_PICKER_DIALOG");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        // Calendar.MONTH is zero-based and onDateSet's monthOfYear uses the same base, so the
        // value is written back unchanged.
        DatePickers datePicker = DatePickers.newInstance(
                calendar.get(calendar.YEAR),
                calendar.get(calendar.MONTH),
                calendar.get(calendar.DAY_OF_MONTH),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The shown Calendar itself is changed here, so when it is selectedDate
                        // the selection is updated in place before setSelectedDate stores it
                        // again.
                        calendar.set(calendar.YEAR, year);
                        calendar.set(calendar.MONTH, monthOfYear);
                        calendar.set(calendar.DAY_OF_MONTH, dayOfMonth);
                        setSelectedDate(calendar);
                    }
                });
        datePicker.show(fragmentTransaction, "FRAGMENT_TAG_DATE_PICKER_DIALOG");
    }

    private void showTimePicker(final Calendar calendar) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("FRAGMENT_TAG_TIME_PICKER_DIALOG");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        TimePickers timePickers = TimePickers.newInstance(calendar.get(calendar.HOUR_OF_DAY), calendar.get(calendar.MINUTE), false, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                // i is written to HOUR_OF_DAY and i1 to MINUTE on the shown Calendar, which may be
                // selectedTime itself.
                calendar.set(calendar.HOUR_OF_DAY, i);
                calendar.set(calendar.MINUTE, i1);
                setSelectedTime(calendar);
            }
        });
        timePickers.show(fragmentTransaction, "FRAGMENT_TAG_TIME_PICKER_DIALOG");
    }

    private void saveValue() {
        String isoValue = null;
        String formatted = null;
        String uiDate = null;
        String uiTime = null;

        // Combined date and time value
        boolean showTime = model.isShowTimeField();
        // A combined value exists only when a date is chosen and, if the time box is shown, a time
        // too; otherwise isoValue stays null and the model value is cleared.
        if (selectedDate != null && (!showTime || selectedTime != null)) {
            // Starts from the present moment, so fields not copied below keep their current
            // values: seconds and milliseconds always, and hour and minute when the time box is
            // hidden.
            Calendar dt = Calendar.getInstance();
            dt.set(dt.YEAR, selectedDate.get(selectedDate.YEAR));
            dt.set(dt.MONTH, selectedDate.get(selectedDate.MONTH));
            dt.set(dt.DAY_OF_MONTH, selectedDate.get(selectedDate.DAY_OF_MONTH));
            if (showTime) {
                dt.set(dt.HOUR_OF_DAY, selectedTime.get(selectedTime.HOUR_OF_DAY));
                dt.set(dt.MINUTE, selectedTime.get(selectedTime.MINUTE));
            }
            formatted = FormValues.formatDate(dt.getTime());
            isoValue = formatted;
        }

        // Separate date and time values
        if (selectedDate != null) {
            // The separate values are formatted from each Calendar's full instant, so uiDate also
            // carries selectedDate's time of day and uiTime selectedTime's date.
            uiDate = FormValues.formatDate(selectedDate.getTime());
        }
        if (selectedTime != null) {
            uiTime = FormValues.formatDate(selectedTime.getTime());
        }
        // currentValue tracks the combined value, so a later onModelChanged that finds the same
        // model value does no reload.
        currentValue = formatted;

        // Put values into model
        model.setValue(isoValue);
        model.setDateValue(uiDate);
        model.setTimeValue(uiTime);
    }
}
