/*
 * Wraps the result of sending a message, namely the sent message and a success flag, on top of
 * BaseResponse, with toString printing both for logging.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.base.BaseResponse;
import com.freshchat.agent.android.model.message.Message;

public class SendMessageRespose extends BaseResponse {

    private Message message;
    private boolean success;

    public Message getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
    
    @Override
    public String toString() {
        return "SendMessageRespose{" +
                "success=" + success +
                ", message=" + message +
                '}';
    }
}
