/*
 * Builds a date dialog from the year, month and day kept in the fragment arguments, so the start
 * date survives recreation.
 */
package picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A date picker dialog opening on the given day, reporting the picked day to its listener.
 */
public class DatePickers extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;

    public static DatePickers newInstance(int year, int month, int dayOfMonth, DatePickerDialog.OnDateSetListener listener) {
        DatePickers picker = new DatePickers();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", dayOfMonth);
        picker.setArguments(bundle);
        picker.listener = listener;
        return picker;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = requireArguments();
        // The listener given to newInstance lives only in the field, so a recreated fragment has
        // none. It then falls back to the parent fragment, and then to the activity, if either
        // implements the listener. Otherwise the dialog opens with no listener.
        if (listener == null) {
            if (getParentFragment() instanceof DatePickerDialog.OnDateSetListener) {
                listener = (DatePickerDialog.OnDateSetListener) getParentFragment();
            } else if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
                listener = (DatePickerDialog.OnDateSetListener) getActivity();
            }
        }
        return new DatePickerDialog(requireContext(), listener, bundle.getInt("year"), bundle.getInt("month"), bundle.getInt("day"));
    }
}
