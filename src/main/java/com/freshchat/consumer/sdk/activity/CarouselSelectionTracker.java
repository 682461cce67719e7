package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.beans.fragment.CarouselCardDefaultFragment;
import com.freshchat.consumer.sdk.ui.CarouselView;

/**
 * checkedCarouselCards follows selection both ways; selectedCarouselCards only grows here.
 */
class CarouselSelectionTracker implements CarouselView.SelectionTracker {
    final ConversationDetailActivity activity;

    CarouselSelectionTracker(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentSelected(CarouselCardDefaultFragment fragment) {
        activity.checkedCarouselCards.add(fragment);
        activity.selectedCarouselCards.add(fragment);
    }

    @Override
    public void onFragmentDeselected(CarouselCardDefaultFragment fragment) {
        // Deselecting leaves selectedCarouselCards untouched; removal from it happens in the
        // selection-change listener.
        activity.checkedCarouselCards.remove(fragment);
    }
}
