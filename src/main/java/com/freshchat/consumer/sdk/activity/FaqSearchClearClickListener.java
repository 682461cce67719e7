/*
 * Click handler that resets the FAQ search activity's controller, whichever view was clicked.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class FaqSearchClearClickListener implements View.OnClickListener {

  final FAQSearchActivity activity;

  FaqSearchClearClickListener(FAQSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.controller.reset();
  }
}
