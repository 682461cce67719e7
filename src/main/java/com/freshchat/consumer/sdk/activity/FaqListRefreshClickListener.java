/*
 * Click handler that resets the FAQ list activity's controller, whichever view was clicked.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class FaqListRefreshClickListener implements View.OnClickListener {

  final FAQListActivity activity;

  FaqListRefreshClickListener(FAQListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.controller.reset();
  }
}
