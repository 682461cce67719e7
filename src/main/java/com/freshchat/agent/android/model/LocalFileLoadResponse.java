/*
 * Bundles an error code with a message composed from a local file load. Both are final, set once
 * by the constructor and read back through getters.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.util.ErrorMessageCode;

public class LocalFileLoadResponse {
    private final Message composedMessage;
    private final ErrorMessageCode errorMessage;

    /**
     * The error code comes first and the message second, which is the reverse of the field order.
     */
    public LocalFileLoadResponse(final ErrorMessageCode errorMessage, final Message composedMessage) {
        this.errorMessage = errorMessage;
        this.composedMessage = composedMessage;
    }

    public Message getComposedMessage() {
        return composedMessage;
    }

    public ErrorMessageCode getErrorMessage() {
        return errorMessage;
    }
}
