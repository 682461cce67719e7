/*
 * Second link of the properties chain. It keeps the non-blank JSON from ConvPropertiesObserver
 * and, on a non-null Boolean, detaches from that source and adds a GroupObserver carrying the
 * Boolean to the mediator.
 */
package com.freshchat.agent.android.activity;

import androidx.lifecycle.Observer;

import com.freshchat.agent.android.util.LiveDataUtils;

class MandatoryObserver implements Observer<Boolean> {
    final ConvPropertiesObserver convProperties;
    final String convPropertiesJson;

    MandatoryObserver(ConvPropertiesObserver convPropertiesObserver, String str) {
        this.convProperties = convPropertiesObserver;
        this.convPropertiesJson = str;
    }

    @Override
    public void onChanged(Boolean bool) {
        // A null Boolean is ignored, so the chain waits for a later value.
        if (bool != null) {
            LiveDataUtils.removeObserverSafely(this.convProperties.mandatoryLiveData, this);
            LiveDataUtils.addSourceSafely(convProperties.mediator, convProperties.groupLiveData, new GroupObserver(this, bool));
        }
    }

    @Override
    public String toString() {
        return "ConversationDetailActivity_isMandatoryLiveData_Observer2";
    }
}
