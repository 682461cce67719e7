/*
 * An enum of three message states with no data or behaviour attached.
 */
package app.hotline.network;

public enum  MessageStatus {
    SENDING,
    SENT,
    FAILED
}
