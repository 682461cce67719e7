/*
 * Second step of the resolve-choices chain started by getResolveChoices. It carries the resolve
 * permission from ResolvePermissionObserver, ignores null flags, and on the first non-null
 * mandatory-ticket flag stops observing it and adds the reopen-permission source with a
 * ReOpenPermissionObserver holding that flag.
 */
package com.freshchat.agent.android.viewmodel;

import androidx.lifecycle.Observer;

import com.freshchat.agent.android.util.LiveDataUtils;

class MandatoryObserver implements Observer<Boolean> {
    final ResolvePermissionObserver resolveObserver;
    final Boolean canResolve;

    MandatoryObserver(ResolvePermissionObserver resolveObserver, Boolean canResolve) {
        this.resolveObserver = resolveObserver;
        this.canResolve = canResolve;
    }
    @Override
    public void onChanged(Boolean isMandatory) {
        if (isMandatory == null) {
            return;
        }
        LiveDataUtils.removeObserverSafely(resolveObserver.mandatoryLiveData, this);
        LiveDataUtils.addSourceSafely(resolveObserver.result, resolveObserver.reopenPermissionLiveData, new ReOpenPermissionObserver(this, isMandatory));
    }

    @Override
    public String toString() {
        return "ConversationDetailViewModel_isMandatoryLiveData_Observer2";
    }
}
