/*
 * Click listener for a FAQ screen's retry control that calls the host activity's onRetry.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final BaseFaqActivity host;
    RetryClickListener(BaseFaqActivity host) {
        this.host = host;
    }
    @Override
    public void onClick(View v) {
        host.onRetry();
    }
}
