/*
 * Looks up each of the conversation row's child views by resource id in a source view and stores
 * it in the matching field of a ConversationListAdapter.ConversationViewHolder, then releases
 * those references on unbind. The constructor and unbind form a one-shot pair: one target is bound
 * once, and unbinding clears its fields so that a second unbind fails.
 */
package com.freshchat.agent.android.adapter;

import butterknife.internal.Utils;

import android.view.View;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.ui.UserAvatar;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import android.widget.LinearLayout;

public class ConversationListAdapter$ConversationViewHolder_ViewBinding implements Unbinder {

   /**
    * Held only until unbind; null afterwards marks the binding as already cleared.
    */
   private ConversationListAdapter.ConversationViewHolder target;

   /**
    * Every lookup here is a required one. Through ButterKnife's Utils, a missing id or a view of
    * the wrong type raises an IllegalStateException naming the field, so the row layout must
    * contain all thirteen ids with the listed types.
    */
   public ConversationListAdapter$ConversationViewHolder_ViewBinding(ConversationListAdapter.ConversationViewHolder target, View source) {
      this.target = target;
      target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", UserAvatar.class);
      target.agentAvatar = Utils.findRequiredViewAsType(source, R.id.agent_avatar, "field 'agentAvatar'", UserAvatar.class);
      target.userNameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'userNameView'", MaterialTextView.class);
      target.lastUpdatedView = Utils.findRequiredViewAsType(source, R.id.last_updated, "field 'lastUpdatedView'", MaterialTextView.class);
      target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", MaterialTextView.class);
      target.lastSeenLocationView = Utils.findRequiredViewAsType(source, R.id.location, "field 'lastSeenLocationView'", MaterialTextView.class);
      target.lastSeenLocationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'lastSeenLocationIcon'", ShapeableImageView.class);
      target.responseDueLayout = Utils.findRequiredViewAsType(source, R.id.tags_linear_layout, "field 'responseDueLayout'", LinearLayout.class);
      // These three indicators are fetched as plain View with no type check, so a view of any type
      // with these ids is accepted.
      target.agentRepliedMessageIndicator = Utils.findRequiredView(source, R.id.agent_reply_indicator, "field 'agentRepliedMessageIndicator'");
      target.offlineIndicator = Utils.findRequiredView(source, R.id.offline_indicator, "field 'offlineIndicator'");
      target.visitorIndicator = Utils.findRequiredView(source, R.id.visitor_indicator, "field 'visitorIndicator'");
      target.onlineIndicator = Utils.findRequiredViewAsType(source, R.id.online_indicator, "field 'onlineIndicator'", ShapeableImageView.class);
      target.ipBlockedIndicator = Utils.findRequiredViewAsType(source, R.id.ip_blocked_indicator, "field 'ipBlockedIndicator'", ShapeableImageView.class);
   }

   @Override
   public void unbind() {
      // Copied into a local before this.target is nulled so the fields below can still be cleared
      // through it.
      ConversationListAdapter.ConversationViewHolder target = this.target;
      if(target != null) {
         this.target = null;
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
      } else {
         // Reached when unbind runs again after an earlier unbind has already cleared the target.
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
