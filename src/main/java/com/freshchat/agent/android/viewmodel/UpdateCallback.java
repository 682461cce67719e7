/*
 * Callback taking a field name and a boxed Long time, which can be null.
 */
package com.freshchat.agent.android.viewmodel;

public interface UpdateCallback {

    void onUpdate(String field, Long time);
}
