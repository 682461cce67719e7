/*
 * Callback interface that delivers one Message to its implementer on each onMessage call.
 */
package com.freshchat.agent.android.viewmodel;

import com.freshchat.agent.android.model.message.Message;

public interface MessageListener {

    void onMessage(Message message);
}
