/*
 * Records on the search activity whether the search field has focus and, while the query is empty,
 * shows the current search text again.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class FaqSearchFocusListener implements View.OnFocusChangeListener {

  final FAQSearchActivity activity;

  FaqSearchFocusListener(FAQSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    activity.searchFocused = hasFocus;
    if (activity.controller.isEmptyQuery()) {
      activity.showSearchText(activity.getSearchText());
    }
  }
}
