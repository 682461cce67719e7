package com.freshchat.agent.android.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Error messages shown to the user in an alert with one button that closes it.
 */
public class ErrorDialogUtils {

    /**
     * A blank message shows nothing.
     */
    public static void showError(Context context, String message) {
        if (context == null || StringUtils.isBlank(message)) {
            return;
        }
        AppAlertDialog.newBuilder(context)
                .setMessage(message)
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
