/*
 * Sends one chosen carousel card as a message. It closes the input panels and has the view model
 * build a carousel message from the user alias, reply context, channel, conversation reference and
 * reply target. It then sends the message and passes the card on for link handling.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.beans.fragment.CarouselCardDefaultFragment;
import com.freshchat.consumer.sdk.ui.CarouselView;
import com.freshchat.consumer.sdk.util.LinkUtils;

import java.util.Collections;

class CarouselCardSendListener implements CarouselView.OnCardSendListener {
    final ConversationDetailActivity activity;

    CarouselCardSendListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCarouselCardSelected(CarouselCardDefaultFragment selectedCard) {
        activity.closeInputPanels();
        Message message = activity.viewModel.createCarouselMessage(
                activity.getUserContext().getUserAlias(),
                selectedCard,
                activity.viewModel.getReplyContext(),
                activity.channelId,
                activity.conversationReferenceId,
                activity.viewModel.getReplyTarget(activity.viewModel.getMessages())
        );

        // The view model may return null; in that case nothing is sent and no link handling runs.
        if (message != null) {
            activity.sendMessage(message);
            LinkUtils.handleSelectedCards(activity.getContext(), Collections.singletonList(selectedCard), false);
        }
    }
}
