/*
 * Scrolls the FAQ details activity's scroll view down by one pixel each time it runs.
 */
package com.freshchat.consumer.sdk.activity;

class FaqDetailsScrollRunnable implements Runnable {

  final FAQDetailsActivity activity;

  FaqDetailsScrollRunnable(FAQDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.scrollView.scrollBy(0, 1);
  }
}
