package app.migrationdialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.migration2.StringIds;

/**
 * Tells the agent that the app is moving to a new app, with one button that closes the notice.
 */
public class MigrationDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(StringIds.titleRes)
                .setMessage(StringIds.messageRes)
                .setPositiveButton(StringIds.buttonRes, (dialog, which) -> dismiss())
                .create();
    }
}
