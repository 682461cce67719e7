/*
 * Sends the multi-select buttons chosen so far as one message. It resets the multi-select
 * controller, builds an empty-text message and adds each chosen fragment. It then sends the
 * message and hands the fragments to link handling.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.beans.fragment.MultiSelectCheckedButtonFragment;
import com.freshchat.consumer.sdk.util.LinkUtils;

import java.util.List;

class SelectedFragmentsSendListener implements View.OnClickListener {
    final ConversationDetailActivity activity;
    final List selectedFragments;

    SelectedFragmentsSendListener(ConversationDetailActivity activity, List selectedFragments) {
        this.activity = activity;
        this.selectedFragments = selectedFragments;
    }

    @Override
    public void onClick(View view) {
        activity.multiSelectController.reset();
        Message message = activity.viewModel.createMessage("");

        // Every element must be a MultiSelectCheckedButtonFragment or the cast throws. The list is
        // the one given at construction, read when the click happens.
        for (Object messageFragment : selectedFragments) {
            message.addMessageFragment((MultiSelectCheckedButtonFragment) messageFragment);
        }

        activity.sendMessage(message);
        LinkUtils.handleSelectedFragments(activity.getContext(), selectedFragments);
    }
}
