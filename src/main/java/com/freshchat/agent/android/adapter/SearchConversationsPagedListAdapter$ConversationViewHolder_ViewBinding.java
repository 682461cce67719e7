/*
 * Wires a conversation row holder to the views in its row. The constructor looks up each of
 * thirteen views by resource id in source and stores it in the matching field of the holder, and
 * unbind clears those fields again. The holder's fields are package-level, so this class must stay
 * in the same package. Construction comes first, and unbind may run only once per instance.
 */
package com.freshchat.agent.android.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.freshchat.agent.android.ui.UserAvatar;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public class SearchConversationsPagedListAdapter$ConversationViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets this to null, which marks the binding as cleared.
   */
  private SearchConversationsPagedListAdapter.ConversationViewHolder target;

  public SearchConversationsPagedListAdapter$ConversationViewHolder_ViewBinding(SearchConversationsPagedListAdapter.ConversationViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view is not of the given
    // class, with the quoted field text in the message. A layout mismatch therefore fails when the
    // row is bound, not later as a null field.
    target.userAvatar = Utils.findRequiredViewAsType(source, 2131362074, "field 'userAvatar'", UserAvatar.class);
    target.agentAvatar = Utils.findRequiredViewAsType(source, 2131362056, "field 'agentAvatar'", UserAvatar.class);
    target.userNameView = Utils.findRequiredViewAsType(source, 2131362076, "field 'userNameView'", MaterialTextView.class);
    target.lastUpdatedView = Utils.findRequiredViewAsType(source, 2131362064, "field 'lastUpdatedView'", MaterialTextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, 2131362066, "field 'messageView'", MaterialTextView.class);
    target.lastSeenLocationView = Utils.findRequiredViewAsType(source, 2131362062, "field 'lastSeenLocationView'", MaterialTextView.class);
    target.lastSeenLocationIcon = Utils.findRequiredViewAsType(source, 2131362063, "field 'lastSeenLocationIcon'", ShapeableImageView.class);
    target.responseDueLayout = Utils.findRequiredViewAsType(source, 2131362812, "field 'responseDueLayout'", LinearLayout.class);
    // These three are taken as plain View with no class check, matching their View-typed fields.
    target.agentRepliedMessageIndicator = Utils.findRequiredView(source, 2131362059, "field 'agentRepliedMessageIndicator'");
    target.offlineIndicator = Utils.findRequiredView(source, 2131362069, "field 'offlineIndicator'");
    target.visitorIndicator = Utils.findRequiredView(source, 2131362078, "field 'visitorIndicator'");
    target.onlineIndicator = Utils.findRequiredViewAsType(source, 2131362744, "field 'onlineIndicator'", ShapeableImageView.class);
    target.ipBlockedIndicator = Utils.findRequiredViewAsType(source, 2131362511, "field 'ipBlockedIndicator'", ShapeableImageView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled first; a second call then finds null and throws
    // instead of clearing again.
    SearchConversationsPagedListAdapter.ConversationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the holder from keeping the row's views reachable through
    // its fields.
    target.userAvatar = null;
    target.agentAvatar = null;
    target.userNameView = null;
    target.lastUpdatedView = null;
    target.messageView = null;
    target.lastSeenLocationView = null;
    target.lastSeenLocationIcon = null;
    target.responseDueLayout = null;
    target.agentRepliedMessageIndicator = null;
    target.offlineIndicator = null;
    target.visitorIndicator = null;
    target.onlineIndicator = null;
    target.ipBlockedIndicator = null;
  }
}
