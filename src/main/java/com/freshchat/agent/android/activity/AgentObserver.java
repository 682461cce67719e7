/*
 * Last link of a chain of LiveData observers. When a non-null agent list arrives, it gathers
 * conversation data from ConversationDetailActivity and the group list captured by the previous
 * link, builds an Intent for ConversationPropertiesActivity, and publishes it on the shared
 * mediator. It reaches all shared state through back-references: GroupObserver, then
 * MandatoryObserver, then ConvPropertiesObserver.
 */
package com.freshchat.agent.android.activity;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.freshchat.agent.android.model.AgentOrGroup;
import com.freshchat.agent.android.model.ConversationInternalMeta;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.google.gson.Gson;

import java.util.List;

class AgentObserver implements Observer<List<AgentOrGroup>> {
    final GroupObserver groupObserver;
    /**
     * The group list that GroupObserver received; it is serialized below alongside the agent list.
     */
    final List groups;

    AgentObserver(GroupObserver groupObserver, List list) {
        this.groupObserver = groupObserver;
        this.groups = list;
    }

    @Override
    public void onChanged(List<AgentOrGroup> list) {
        int i;
        // A null list is ignored and nothing is removed, so this observer waits for a later
        // non-null emission.
        if (list != null) {
            // Removal is requested before any work, so this link is meant to act on a single agent
            // list.
            LiveDataUtils.removeObserverSafely(this.groupObserver.mandatoryObserver.convProperties.agentLiveData, this);
            BaseReplyActivity context = groupObserver.mandatoryObserver.convProperties.activity;
            long id = context.conversation.getConversationId();
            String json = this.groupObserver.mandatoryObserver.convPropertiesJson;
            // Without a ticket action, the action id passed on is 0.
            if (groupObserver.mandatoryObserver.convProperties.ticketAction != null) {
                i = groupObserver.mandatoryObserver.convProperties.ticketAction.getActionId();
            } else {
                i = 0;
            }
            ConversationMeta c = groupObserver.mandatoryObserver.convProperties.activity.buildConversationMeta();
            long userId = groupObserver.mandatoryObserver.convProperties.activity.conversation.getConversationHostUserId();
            // Both lists are passed as Gson JSON strings: json2 holds the groups captured earlier
            // and json3 the agents just received.
            String json2 = new Gson().toJson(this.groups);
            String json3 = new Gson().toJson(list);
            long id2 = groupObserver.mandatoryObserver.convProperties.activity.conversation.getGroupId();
            long id3 = groupObserver.mandatoryObserver.convProperties.activity.conversation.getAssignedTo();

            ConversationDetailActivity mActivityInstance = groupObserver.mandatoryObserver.convProperties.activity;
            // The second-to-last argument is true when the conversation is unassigned or its
            // internal meta disables updates. The last argument is the Boolean that
            // MandatoryObserver received, passed through unchanged.
            ConversationInternalMeta internalMeta = mActivityInstance.conversation.getInternalMeta();
            Intent intentConversationPropertiesActivity = ConversationPropertiesActivity.createIntent(context, id, json, i, c, userId, json2, json3, id2, id3, mActivityInstance.conversationViewModel.isUnassigned(mActivityInstance.conversation) || (internalMeta != null && internalMeta.isDisableUpdate()), this.groupObserver.mandatory);
            // Setting this Intent on the mediator is the only output of the whole chain, and
            // whatever observes the mediator decides how to use it.
            groupObserver.mandatoryObserver.convProperties.mediator.setValue(intentConversationPropertiesActivity);

        }
    }

    @Override
    public String toString() {
        return "ConversationDetailActivity_agentLiveData_Observer4";
    }
}
