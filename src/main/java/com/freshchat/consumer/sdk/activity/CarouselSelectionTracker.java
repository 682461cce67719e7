/*
 * Mirrors each carousel card selection into both of the activity's card collections, adding the
 * card on select and removing it on deselect, so the two change together.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.beans.fragment.CarouselCardDefaultFragment;
import com.freshchat.consumer.sdk.ui.CarouselView;

/**
 * Keeps checkedCarouselCards and selectedCarouselCards in step with the cards being selected and
 * deselected.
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
        // Removal goes by equality, so a card that was never added leaves both collections
        // unchanged.
        activity.checkedCarouselCards.remove(fragment);
        activity.selectedCarouselCards.remove(fragment);
    }
}
