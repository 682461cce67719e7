/*
 * Third link of the properties chain. On a non-null group list, it detaches from the group source
 * and adds an AgentObserver holding that list to the mediator. The mandatory flag is kept for
 * AgentObserver to read.
 */
package com.freshchat.agent.android.activity;

import androidx.lifecycle.Observer;

import com.freshchat.agent.android.model.AgentOrGroup;
import com.freshchat.agent.android.util.LiveDataUtils;

import java.util.List;

class GroupObserver implements Observer<List<AgentOrGroup>> {
    /**
     * The Boolean that MandatoryObserver received, passed through unchanged to the Intent.
     */
    final Boolean mandatory;
    final MandatoryObserver mandatoryObserver;

    GroupObserver(MandatoryObserver mandatoryObserver, Boolean bool) {
        this.mandatoryObserver = mandatoryObserver;
        this.mandatory = bool;
    }

    @Override
    public void onChanged(List<AgentOrGroup> list) {
        // Null lists are skipped, so this observer stays attached and waits.
        if (list != null) {
            LiveDataUtils.removeObserverSafely(this.mandatoryObserver.convProperties.groupLiveData, this);
            LiveDataUtils.addSourceSafely(mandatoryObserver.convProperties.mediator, mandatoryObserver.convProperties.agentLiveData, new AgentObserver(this, list));
        }
    }

    @Override
    public String toString() {
        return "ConversationDetailActivity_groupLiveData_Observer3";
    }
}
