/*
 * Drives FAQ search from the search view: each text change updates the controller's query and runs
 * a search, while submitting only hides the keyboard.
 */
package com.freshchat.consumer.sdk.activity;

import androidx.appcompat.widget.SearchView;

import com.freshchat.consumer.sdk.ui.ViewUtils;

class FaqSearchQueryListener implements SearchView.OnQueryTextListener {

  final FAQSearchActivity activity;
  final SearchView searchView;

  FaqSearchQueryListener(FAQSearchActivity activity, SearchView searchView) {
    this.activity = activity;
    this.searchView = searchView;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    ViewUtils.hideKeyboard(activity.getActivityContext(), searchView);
    return true;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Typing counts as user interaction only while the search is open.
    if (activity.isSearchOpen()) {
      activity.onUserInteraction();
    }
    activity.controller.setQuery(newText);
    FAQSearchActivity.searchFaqs(activity, newText);
    return true;
  }
}
