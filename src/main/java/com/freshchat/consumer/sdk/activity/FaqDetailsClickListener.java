/*
 * Contact-us click handler for the FAQ details screen. When the presenter says the screen should
 * finish on contact-us, the activity closes; otherwise the presenter handles the contact-us
 * action.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class FaqDetailsClickListener implements View.OnClickListener {
    final FAQDetailsActivity activity;

    FaqDetailsClickListener(FAQDetailsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.presenter.shouldFinishOnContactUs()) {
            activity.finish();
        } else {
            activity.presenter.onContactUsClicked();
        }
    }
}
