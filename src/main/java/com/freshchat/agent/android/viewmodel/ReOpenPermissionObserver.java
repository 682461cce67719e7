/*
 * Last step of the resolve-choices chain. It ignores null values; on the first non-null reopen
 * permission it detaches, builds the CSAT choice list from the mandatory flag, the feature flag,
 * the resolve permission and the reopen permission, and sets it on the shared MediatorLiveData
 * result.
 */
package com.freshchat.agent.android.viewmodel;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.freshchat.agent.android.model.Choice;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.MessageChoices;

import java.util.List;

class ReOpenPermissionObserver implements Observer<Boolean> {
    final MandatoryObserver mandatoryObserver;
    final boolean mandatory;

    ReOpenPermissionObserver(MandatoryObserver mandatoryObserver, boolean mandatory) {
        this.mandatoryObserver = mandatoryObserver;
        this.mandatory = mandatory;
    }

    @Override
    public void onChanged(@Nullable Boolean hasReOpenPermission) {
        if (hasReOpenPermission == null) {
            return;
        }
        LiveDataUtils.removeObserverSafely(mandatoryObserver.resolveObserver.reopenPermissionLiveData, this);

        // Values are read back through the observer chain: the view model, feature flag and result
        // live on ResolvePermissionObserver, and the resolve permission on MandatoryObserver.
        final List<Choice> options = MessageChoices.getCsatChoices(mandatoryObserver.resolveObserver.viewModel.getApplication(), mandatory, mandatoryObserver.resolveObserver.featureEnabled, mandatoryObserver.canResolve, hasReOpenPermission);
        mandatoryObserver.resolveObserver.result.setValue(options);
    }

    @Override
    public String toString() {
        return "ConversationDetailViewModel_hasReOpenPermissionLiveData_Observer3";
    }
}
