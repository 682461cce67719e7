/*
 * Starts the chain that builds the conversation-properties Intent. It holds the activity, four
 * LiveData sources, the mediator and the ticket action, which later links read through their
 * back-references. When the JSON string arrives, it detaches and, if the string is not blank, adds
 * a MandatoryObserver to the mediator. That observer adds GroupObserver, which adds AgentObserver,
 * so the sources are consumed in a fixed order: JSON, mandatory flag, groups, agents.
 */
package com.freshchat.agent.android.activity;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.freshchat.agent.android.model.AgentOrGroup;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.viewmodel.ConversationDetailViewModel;

import java.util.List;

class ConvPropertiesObserver implements Observer<String> {
    final ConversationDetailActivity activity;

    final LiveData<String> jsonLiveData;
    final LiveData<Boolean> mandatoryLiveData;
    final LiveData<List<AgentOrGroup>> groupLiveData;
    final LiveData<List<AgentOrGroup>> agentLiveData;
    final MediatorLiveData<Intent> mediator;
    /**
     * May be null; AgentObserver then passes action id 0.
     */
    final ConversationDetailViewModel.TicketAction ticketAction;

    ConvPropertiesObserver(ConversationDetailActivity conversationDetailActivity, LiveData<String> liveData, MediatorLiveData<Intent> mediator, LiveData<Boolean> liveData2, LiveData<List<AgentOrGroup>> liveData3, LiveData<List<AgentOrGroup>> liveData4, ConversationDetailViewModel.TicketAction ticketAction) {
        this.activity = conversationDetailActivity;
        this.jsonLiveData = liveData;
        this.mediator = mediator;
        this.mandatoryLiveData = liveData2;
        this.groupLiveData = liveData3;
        this.agentLiveData = liveData4;
        this.ticketAction = ticketAction;
    }

    @Override
    public void onChanged(String str) {
        // Removal is requested before the blank check, so a blank or null string still detaches
        // this observer and the chain stops without building an Intent.
        LiveDataUtils.removeObserverSafely(this.jsonLiveData, this);
        if (!StringUtils.isBlank(str)) {
            LiveDataUtils.addSourceSafely(this.mediator, this.mandatoryLiveData, new MandatoryObserver(this, str));
        }
    }

    @Override
    public String toString() {
        return "ConversationDetailActivity_convPropertiesJsonLiveData_Observer1";
    }
}
