/*
 * Connects the account switcher dialog to the conversation list screen. Picking an account logs an
 * analytics event and then switches to that account through UserHelper, using the activity's
 * context and application. Dismissing the dialog does nothing.
 */
package com.freshchat.agent.android.activity;

import listeners.AccountSwitchCallback;

import com.freshchat.agent.android.model.Account;
import com.freshchat.agent.android.util.UserHelper;

import app.analytics2.EventTracker;

class AccountSwitchListener implements AccountSwitchCallback {
    final ConversationListActivity activity;

    AccountSwitchListener(ConversationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountSwitcherDismissed() {
    }

    @Override
    public void onAccountSelected(Account account) {
        EventTracker.logAccountSwitcherEvent(activity.getActivityContext(), "account_switched");
        UserHelper.switchAccount(activity.getHotlineApp(), account);
    }
}
