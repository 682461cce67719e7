/*
 * Forwards taps on FAQ list items to the list activity, which opens the FAQ at the tapped adapter
 * position.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import com.freshchat.consumer.sdk.adapter.ItemAdapter;

class FaqListItemClickListener implements ItemAdapter.OnItemClickListener {

  final FAQListActivity activity;

  FaqListItemClickListener(FAQListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(View view, int position) {
    activity.openFaq(position);
  }
}
