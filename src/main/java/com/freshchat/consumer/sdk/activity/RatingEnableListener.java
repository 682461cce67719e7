/*
 * Rating bar listener for the conversation's rating dialog. When enableButton is true, the
 * positive button is enabled only while the rating is above zero; when the flag is false the
 * button is never touched.
 */
package com.freshchat.consumer.sdk.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RatingBar;

/**
 * Custom OnRatingBarChangeListener that enables the bottom button based on the RatingBar value
 */
class RatingEnableListener implements RatingBar.OnRatingBarChangeListener {
    final ConversationDetailActivity activity;
    final boolean enableButton;

    RatingEnableListener(final ConversationDetailActivity activity, final boolean enableButton) {
        this.activity = activity;
        this.enableButton = enableButton;
    }

    @Override
    public void onRatingChanged(final RatingBar ratingBar, final float rating,
                                final boolean fromUser) {
        final View bottomButton = activity.ratingDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Example: clearing the bar to 0 disables the button, while 0.5 or 3 enables it.
        // ratingDialog is dereferenced, so the dialog must already exist.
        final boolean shouldEnable = rating > 0f;
        if (bottomButton != null && enableButton) {
            bottomButton.setEnabled(shouldEnable);
        }
    }
}
