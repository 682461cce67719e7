/*
 * Handles the upvote and downvote buttons on the FAQ details screen. With a connection, it sends
 * the vote through the controller and updates the activity; without one, it shows a not-connected
 * toast.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;
import android.widget.Toast;

import com.freshchat.consumer.sdk.ResourceIds;
import com.freshchat.consumer.sdk.service.request.FaqVoteRequest;
import com.freshchat.consumer.sdk.util.NetworkChecker;

class FaqVoteClickListener implements View.OnClickListener {

  final FAQDetailsActivity activity;

  FaqVoteClickListener(FAQDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // An offline vote stops here, so neither the controller nor the activity state changes.
    if (!NetworkChecker.isConnected(activity.getActivityContext())) {
      Toast.makeText(activity.getActivityContext(), ResourceIds.string.freshchat_error_message_not_connected_to_internet, Toast.LENGTH_LONG).show();
      return;
    }
    // Any view whose id is not the upvote id counts as a thumbs-down.
    FaqVoteRequest.VoteType type = v.getId() == ResourceIds.id.freshchat_upvote ? FaqVoteRequest.VoteType.THUMBS_UP : FaqVoteRequest.VoteType.THUMBS_DOWN;
    activity.controller.vote(type);
    if (type == FaqVoteRequest.VoteType.THUMBS_UP) {
      activity.onVotedUp();
    } else {
      activity.onVotedDown();
    }
  }
}
