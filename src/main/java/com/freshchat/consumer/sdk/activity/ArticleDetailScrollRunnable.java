/*
 * Scrolls the article detail activity's scroll view down by one pixel vertically each time it
 * runs.
 */
package com.freshchat.consumer.sdk.activity;

class ArticleDetailScrollRunnable implements Runnable {

  final ArticleDetailActivity activity;

  ArticleDetailScrollRunnable(ArticleDetailActivity articleDetailActivity) {
    activity = articleDetailActivity;
  }

  @Override
  public void run() {
    activity.scrollView.scrollBy(0, 1);
  }

}
