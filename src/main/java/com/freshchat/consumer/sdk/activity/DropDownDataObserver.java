/*
 * When the observed data changes, copies the slash-command adapter's dropdown height to the input
 * view and shows the dropdown again, so it resizes to its new contents.
 */
package com.freshchat.consumer.sdk.activity;

import android.database.DataSetObserver;

class DropDownDataObserver extends DataSetObserver {
    final ConversationDetailActivity activity;

    DropDownDataObserver(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        int dropdownHeight = activity.slashCommandAdapter.getDropDownHeight();
        activity.inputView.setDropDownHeight(dropdownHeight);
        activity.inputView.showDropDown();
    }
}
