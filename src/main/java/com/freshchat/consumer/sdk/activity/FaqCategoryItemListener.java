/*
 * Routes a tap on a category list item to the presenter by its adapter position; the presenter,
 * not this class, resolves the position to a category.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import com.freshchat.consumer.sdk.adapter.ItemClickContract;

class FaqCategoryItemListener implements ItemClickContract.ItemClickListener {

    final FAQCategoriesActivity activity;

    FaqCategoryItemListener(FAQCategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final View itemView, final int position) {
        activity.presenter.onCategoryClicked(position);
    }
}
