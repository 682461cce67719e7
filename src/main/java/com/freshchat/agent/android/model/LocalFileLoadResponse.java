package com.freshchat.agent.android.model;

import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.util.ErrorCode;

/**
 * Immutable once built. The constructor takes the error first and the message second, which is the
 * reverse of the field order.
 */
public class LocalFileLoadResponse {
    private final Message composedMessage;
    private final ErrorCode errorMessage;

    public LocalFileLoadResponse(final ErrorCode errorMessage, final Message composedMessage) {
        this.errorMessage = errorMessage;
        this.composedMessage = composedMessage;
    }

    public Message getComposedMessage() {
        return composedMessage;
    }

    public ErrorCode getErrorMessage() {
        return errorMessage;
    }
}
