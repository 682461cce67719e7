/*
 * Carries one push notification: channel, conversation and target agent ids, body text, image
 * link, timestamp and sender name. getType turns the numeric notifType into a NotificationType on
 * demand and caches the result in type.
 */
package com.freshchat.agent.android.model;

public class NotificationPayload {

    private long channelId;
    private long convId;
    private int notifType;
    private long targetAgentId;
    /**
     * A cache for getType that stays null until the first getType call, so toString can print
     * type=null even when notifType is set.
     */
    private NotificationType type;
    private String body;
    private String imgUrl;
    private long timeStamp;
    private String userName;

    public String getBody() {
        return this.body;
    }

    public long getChannelId() {
        return this.channelId;
    }

    public long getConvId() {
        return this.convId;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public long getTargetAgentId() {
        return this.targetAgentId;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public NotificationType getType() {
        // The type is resolved once: after a non-null result, later setNotifType calls no longer
        // change what getType returns. If NotificationType.getType returns null, the lookup runs
        // again on the next call.
        if (this.type == null) {
            this.type = NotificationType.getType(this.notifType);
        }
        return this.type;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setNotifType(int notifType) {
        this.notifType = notifType;
    }

    @Override
    public String toString() {
        return "NotificationPayload{notifType=" + this.notifType + ", body='" + this.body + '\'' + ", imgUrl='" + this.imgUrl + '\'' + ", timeStamp='" + this.timeStamp + '\'' + ", userName='" + this.userName + '\'' + ", channelId=" + this.channelId + ", convId=" + this.convId + ", type=" + this.type + ", targetAgentId=" + this.targetAgentId + '}';
    }
}
