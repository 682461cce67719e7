/*
 * Loads channels for the interstitial activity and decides where to send the user. Without a
 * conversation reference ID, the loaded list is simply passed to the activity. With one, the topic
 * name selects a channel by case-insensitive name, with the default channel as fallback. If the
 * loader already knows that conversation it opens directly; otherwise remote data is fetched.
 */
package com.freshchat.consumer.sdk.activity;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.freshchat.consumer.sdk.beans.Channel;
import com.freshchat.consumer.sdk.loader.ChannelsLoader;
import com.freshchat.consumer.sdk.util.CollectionUtils;
import com.freshchat.consumer.sdk.util.StringUtils;

import java.util.List;
import java.util.Set;

class InterstitialChannelsLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Channel>> {

  final InterstitialActivity activity;

  InterstitialChannelsLoaderCallbacks(InterstitialActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadFinished(Loader<List<Channel>> loader, List<Channel> data) {
    String conversationReferenceIdentifier =
        activity.conversationOptions.getConversationReferenceID();
    // The topic name is lowercased and may be empty; an empty name never matches, so only the
    // default channel can then be chosen.
    String channel = StringUtils.isNotEmpty((CharSequence) activity.conversationOptions.getTopicName()) ?
        activity.conversationOptions.getTopicName().toLowerCase() :
        "";

    if (StringUtils.isNotEmpty((CharSequence) conversationReferenceIdentifier)) {
      // When there are no channels at all, a conversation is started with the topic name and
      // reference ID, and the activity closes.
      if (CollectionUtils.isEmpty(data)) {
        activity.createConversationController().startConversation(channel, conversationReferenceIdentifier);
        activity.finish();
        return;
      }
      Channel found = null;
      Channel defaultChannel = null;
      // The loop stops once both a name match and a default are found. For example, with A as the
      // default and B named "b", topic "b" selects B; with topic "c", A is used as the fallback.
      for (Channel ch : data) {
        if (StringUtils.isNotEmpty((CharSequence) channel) && channel.equalsIgnoreCase(ch.getName())) {
          found = ch;
        }
        if (ch.isDefault()) {
          defaultChannel = ch;
        }
        if (found != null && defaultChannel != null) {
          break;
        }
      }
      if (found == null && defaultChannel != null) {
        found = defaultChannel;
      }
      if (found != null) {
        // Only a ChannelsLoader can report known conversation IDs; with any other loader type
        // nothing further happens.
        if (loader instanceof ChannelsLoader) {
          final Set<String> conversationIds = ((ChannelsLoader) loader).getConversationIds();
          if (conversationIds != null && conversationIds.contains(conversationReferenceIdentifier)) {
            InterstitialActivity.openChannelConversation(activity, found, conversationReferenceIdentifier);
            return;
          }
          activity.fetchRemoteData(conversationReferenceIdentifier);
        }
      } else {
        // No channel found, finish.
        activity.finish();
      }
    } else {
      activity.deliverChannels(data);
    }
  }

  @Override
  public Loader<List<Channel>> onCreateLoader(int id, Bundle args) {
    // TAGS takes precedence over the reference ID; with neither key, or with null args, no loader
    // is created.
    if ((args != null) && args.containsKey("TAGS")) {
      return new ChannelsLoader(
          activity.getApplicationContext(),
          false,
          args.getStringArrayList("TAGS")
      );
    } else if ((args != null) && args.containsKey("EXTRA_CONVERSATION_REFERENCE_ID")) {
      return new ChannelsLoader(activity.getApplicationContext(), false);
    }
    return null;
  }

  @Override
  public void onLoaderReset(Loader<List<Channel>> loader) {
  }
}
