/*
 * Loader callbacks that load articles for the interstitial activity: a TAGS string list in the
 * arguments builds an ArticlesLoader, and the finished list goes to the activity's
 * deliverArticles.
 */
package com.freshchat.consumer.sdk.activity;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.freshchat.consumer.sdk.loader.ArticlesLoader;

import java.util.List;

class InterstitialTagsCallbacks implements LoaderManager.LoaderCallbacks<List<String>> {

  final InterstitialActivity activity;

  InterstitialTagsCallbacks(InterstitialActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
    activity.deliverArticles(data);
  }

  @Override
  public Loader<List<String>> onCreateLoader(int id, Bundle args) {
    // With null args or no TAGS entry, no loader is returned.
    if ((args != null) && args.containsKey("TAGS")) {
      return new ArticlesLoader(
          activity.getApplicationContext(),
          args.getStringArrayList("TAGS")
      );
    }
    return null;
  }

  @Override
  public void onLoaderReset(Loader<List<String>> loader) {
  }
}
