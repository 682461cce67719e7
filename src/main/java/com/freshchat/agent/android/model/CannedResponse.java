/*
 * Canned reply with an id, a short code, a title and a Message.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.model.message.Message;

public class CannedResponse {

    private long id;
    private String shortCode;
    private Message message;
    private String title;

    public long getId() {
        return id;
    }

    public Message getMessage() {
        return message;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Anything other than a String falls back to identity comparison; a null shortCode throws
     * NullPointerException when compared with a String.
     */
    @Override
    public boolean equals(Object o) { // a String matches when it equals the short code, ignoring case
        if (o instanceof String) {
            return shortCode.equalsIgnoreCase((String) o);
        }
        return super.equals(o);
    }
}
