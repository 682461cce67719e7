/*
 * Rebuilds the carousel's card list after a selection change and hands it to the carousel adapter.
 * The selected items are copied through JSON, so selection flags can be set on the copies. Along
 * the way it updates the activity's shared selectedCarouselCards list, its carouselSelectionStates
 * map and the selected-count display. There are three cases: with multi-select disabled the one
 * card is unchecked; with a maximum of one, every card takes the checked state; otherwise only
 * cards already in selectedCarouselCards take it.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.adapter.CarouselAdapter;
import com.freshchat.consumer.sdk.beans.fragment.CarouselCardDefaultFragment;
import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.freshchat.consumer.sdk.ui.CarouselView;
import com.freshchat.consumer.sdk.util.JsonUtils;

import java.util.List;

class CarouselSelectionChangeListener implements CarouselView.OnSelectionChangeListener {
    final ConversationDetailActivity activity;

    CarouselSelectionChangeListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentsSelectionChanged(List<MessageFragment> selectedItems, MessageFragment fragment,
                                            boolean isChecked, boolean multiSelectDisabled, int maxSelection) {
        // Copies the fragments through JSON so the adapter gets separate instances
        String json = JsonUtils.getInstance().toJson(selectedItems);
        List<MessageFragment> carouselfragments = (List<MessageFragment>) JsonUtils.getInstance().fromJson(json,
                new MessageFragmentListTypeToken(this).getType());
        CarouselAdapter messageAdapter = activity.getCarouselAdapter();

        // The original fragment is unchecked before selectedItems is serialised again, so the
        // fresh copy carries the cleared flag when that fragment is among selectedItems.
        if (multiSelectDisabled) {
            ((CarouselCardDefaultFragment) fragment).setSelected(false);
            carouselfragments = (List<MessageFragment>) JsonUtils.getInstance().fromJson(
                    JsonUtils.getInstance().toJson(selectedItems), new MessageFragmentListTypeToken(this).getType());
            activity.selectedCarouselCards.remove(fragment);
            // The key comes from indexOf on selectedItems, which is -1 when the fragment is not in
            // that list.
            activity.carouselSelectionStates.put(selectedItems.indexOf(fragment), false);
            activity.updateSelectedCount(activity.selectedCarouselCards.size());
        } else {
            if (maxSelection == 1) {
                for (MessageFragment carouselfragment : carouselfragments) {
                    ((CarouselCardDefaultFragment) carouselfragment).setSelected(isChecked);
                    activity.carouselSelectionStates.put(selectedItems.indexOf(carouselfragment), isChecked);
                }
            } else {
                // Each copy is compared by equals with every entry of selectedCarouselCards, and
                // its state is keyed by its position i in the copied list.
                for (int i = 0; i < carouselfragments.size(); i++) {
                    for (int j = 0; j < activity.selectedCarouselCards.size(); j++) {
                        if (carouselfragments.get(i).equals(activity.selectedCarouselCards.get(j))) {
                            ((CarouselCardDefaultFragment) carouselfragments.get(i)).setSelected(isChecked);
                            activity.carouselSelectionStates.put(i, isChecked);
                        }
                    }
                }
            }

            // The count shown is zero on uncheck, the whole list size when only one card may be
            // chosen, and otherwise the number of tracked cards. For example, checking a card with
            // maxSelection 3 and two tracked cards shows 2.
            if (!isChecked) {
                activity.updateSelectedCount(0);
            } else if (maxSelection == 1) {
                activity.updateSelectedCount(carouselfragments.size());
            } else {
                activity.updateSelectedCount(activity.selectedCarouselCards.size());
            }
        }

        messageAdapter.updateFragments(carouselfragments);
    }
}
