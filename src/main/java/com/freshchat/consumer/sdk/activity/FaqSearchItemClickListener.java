/*
 * Marks the search controller as searching before opening the FAQ at the tapped position, so that
 * state is already set when the FAQ opens.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import com.freshchat.consumer.sdk.adapter.ItemAdapter;

class FaqSearchItemClickListener implements ItemAdapter.OnItemClickListener {

  final FAQSearchActivity activity;

  FaqSearchItemClickListener(FAQSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(View view, int position) {
    activity.controller.setSearching(true);
    activity.openFaq(position);
  }
}
