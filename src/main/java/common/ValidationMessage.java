package common;

/**
 * Marker carried by a chat list row that is not a message. HEADER is the load-more row at the
 * top of the conversation.
 */
public enum ValidationMessage {
    HEADER
}
