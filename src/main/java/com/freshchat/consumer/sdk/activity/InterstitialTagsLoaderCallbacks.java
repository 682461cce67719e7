/*
 * Loader callbacks that load tags for the interstitial activity: a TAGS list in the arguments
 * builds a TagsLoader, and the results go to the activity's static deliverTags.
 */
package com.freshchat.consumer.sdk.activity;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.freshchat.consumer.sdk.loader.TagsLoader;

import java.util.List;

class InterstitialTagsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<String>> {

  final InterstitialActivity activity;

  InterstitialTagsLoaderCallbacks(InterstitialActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
    InterstitialActivity.deliverTags(activity, data);
  }

  @Override
  public Loader<List<String>> onCreateLoader(int id, Bundle args) {
    // With null args or no TAGS key, no loader is returned, so nothing is loaded.
    if ((args != null) && args.containsKey("TAGS")) {
      return new TagsLoader(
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
