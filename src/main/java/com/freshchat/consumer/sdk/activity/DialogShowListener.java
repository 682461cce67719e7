/*
 * Dialog show listener that, when enableButton is true, turns off the positive button as soon as
 * the dialog appears; when the flag is false the button is left as it is.
 */
package com.freshchat.consumer.sdk.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Custom OnShowListener for disabling the positive button of a dialog
 */
class DialogShowListener implements DialogInterface.OnShowListener {
    final ConversationDetailActivity activity;
    final boolean enableButton;

    DialogShowListener(final ConversationDetailActivity activity,
                       final boolean enableButton) {
        this.activity = activity;
        this.enableButton = enableButton;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        // The cast requires the listener to be attached to an androidx AlertDialog, and getButton
        // can return null when the dialog has no positive button, hence the check.
        final View bottomButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        if (bottomButton != null && enableButton) {
            bottomButton.setEnabled(false);
        }
    }
}
