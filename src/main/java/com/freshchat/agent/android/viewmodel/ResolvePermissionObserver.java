/*
 * First step of the resolve-choices chain. It holds the view model, the result MediatorLiveData
 * and the sources that the later steps read through back-references. Null values are ignored. On
 * the first non-null resolve permission it detaches and adds the mandatory-ticket source with a
 * MandatoryObserver carrying that permission.
 */
package com.freshchat.agent.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.freshchat.agent.android.util.LiveDataUtils;

class ResolvePermissionObserver implements Observer<Boolean> {
    final ConversationDetailViewModel viewModel;
    final LiveData resolvePermissionLiveData;
    final MediatorLiveData result;
    final LiveData mandatoryLiveData;
    final LiveData reopenPermissionLiveData;
    /**
     * Captured once when getResolveChoices runs, so this chain never sees later changes to the
     * ticket feature.
     */
    final boolean featureEnabled;

    ResolvePermissionObserver(ConversationDetailViewModel viewModel, LiveData resolvePermissionLiveData, MediatorLiveData result, LiveData mandatoryLiveData, LiveData reopenPermissionLiveData, boolean featureEnabled) {
        this.viewModel = viewModel;
        this.resolvePermissionLiveData = resolvePermissionLiveData;
        this.result = result;
        this.mandatoryLiveData = mandatoryLiveData;
        this.reopenPermissionLiveData = reopenPermissionLiveData;
        this.featureEnabled = featureEnabled;
    }
    @Override
    public void onChanged(Boolean hasResolvePermission) {
        if (hasResolvePermission == null) {
            return;
        }

        LiveDataUtils.removeObserverSafely(resolvePermissionLiveData, this);
        LiveDataUtils.addSourceSafely(result, mandatoryLiveData, new MandatoryObserver(this, hasResolvePermission));
    }

    @Override
    public String toString() {
        return "ConversationDetailViewModel_hasResolvePermissionLiveData_Observer1";
    }
}
