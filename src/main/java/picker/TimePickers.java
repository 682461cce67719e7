/*
 * Builds a time dialog from the hour, minute and 24-hour flag kept in the fragment arguments,
 * handing picks to the listener set in newInstance.
 */
package picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A time picker dialog opening on the given time, reporting the picked time to its listener.
 */
public class TimePickers extends DialogFragment {

    private TimePickerDialog.OnTimeSetListener listener;

    public static TimePickers newInstance(int hourOfDay, int minute, boolean is24HourView, TimePickerDialog.OnTimeSetListener listener) {
        TimePickers picker = new TimePickers();
        Bundle bundle = new Bundle();
        bundle.putInt("hour", hourOfDay);
        bundle.putInt("minute", minute);
        bundle.putBoolean("is24Hour", is24HourView);
        picker.setArguments(bundle);
        picker.listener = listener;
        return picker;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = requireArguments();
        // The listener is a plain field, not an argument, so it is passed only when this instance
        // was made by newInstance; otherwise it can be null.
        return new TimePickerDialog(requireContext(), listener, bundle.getInt("hour"), bundle.getInt("minute"), bundle.getBoolean("is24Hour"));
    }
}
