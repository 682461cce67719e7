/*
 * Grid span lookup for the categories list: positions that hold a category take one column each,
 * and every position past the last category spans the full row.
 */
package com.freshchat.consumer.sdk.activity;

import androidx.recyclerview.widget.GridLayoutManager;

import com.freshchat.consumer.sdk.presenter.CategoryPresenter;
import com.freshchat.consumer.sdk.util.CollectionUtils;

class FaqSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final FAQCategoriesActivity activity;
    final int spanCount;

    FaqSpanSizeLookup(FAQCategoriesActivity activity, int spanCount) {
        this.activity = activity;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(final int position) {
        // Example: with 5 categories and spanCount 3, positions 0 to 4 get 1 and position 5 gets
        // 3. The cast requires the presenter to be a CategoryPresenter.
        if (position < CollectionUtils.size(
                ((CategoryPresenter) activity.presenter).getCategories())) {
            return 1;
        }
        return spanCount;
    }
}
