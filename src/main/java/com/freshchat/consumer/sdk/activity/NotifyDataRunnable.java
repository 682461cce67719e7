/*
 * Runnable that refreshes the conversation message list by calling notifyDataSetChanged on the
 * activity's adapter, which rebinds every visible row.
 */
package com.freshchat.consumer.sdk.activity;

class NotifyDataRunnable implements Runnable {
    final ConversationDetailActivity activity;

    NotifyDataRunnable(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getMessagesAdapter().notifyDataSetChanged();
    }
}
