/*
 * Lets the search action view expand freely and finishes the whole search activity when it
 * collapses; both callbacks return true to allow the change.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.MenuItem;

class FaqSearchMenuExpandListener implements MenuItem.OnActionExpandListener {

  final FAQSearchActivity activity;

  FaqSearchMenuExpandListener(FAQSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemActionExpand(MenuItem item) {
    return true;
  }

  @Override
  public boolean onMenuItemActionCollapse(MenuItem item) {
    activity.finish();
    return true;
  }
}
