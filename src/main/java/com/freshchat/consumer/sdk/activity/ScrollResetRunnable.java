/*
 * When run, scrolls the activity's scroll view, reached through the layout holder, to x 0 and y 1.
 */
package com.freshchat.consumer.sdk.activity;

class ScrollResetRunnable implements Runnable {
    final ConversationLayoutHolder outer;

    ScrollResetRunnable(ConversationLayoutHolder outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.scrollView.scrollTo(0, 1);
    }
}
