/*
 * Broadcast receiver owned by a FAQ activity that hands every received intent, together with its
 * context, to the host's handleBroadcast method.
 */
package com.freshchat.consumer.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ContentReceiver extends BroadcastReceiver {
    final BaseFaqActivity host;
    ContentReceiver(BaseFaqActivity host) {
        this.host = host;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        host.handleBroadcast(context, intent);
    }
}
