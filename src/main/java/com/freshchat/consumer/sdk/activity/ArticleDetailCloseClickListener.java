/*
 * Handles clicks that close an article detail screen: a standalone screen finishes, otherwise its
 * controller reloads, and the UI is refreshed either way.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class ArticleDetailCloseClickListener implements View.OnClickListener {

  final ArticleDetailActivity activity;

  ArticleDetailCloseClickListener(ArticleDetailActivity articleDetailActivity) {
    activity = articleDetailActivity;
  }

  @Override
  public void onClick(View view) {
    if (activity.isStandalone) {
      activity.finish();
    } else {
      activity.getController().reload();
    }
    activity.updateUi();
  }
}
