/*
 * Click listener for the categories screen that forwards a contact-us tap to the activity's
 * presenter, whichever view was clicked.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class FaqCategoryClickListener implements View.OnClickListener {

    final FAQCategoriesActivity activity;

    FaqCategoryClickListener(FAQCategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.presenter.onContactUsClicked();
    }
}
