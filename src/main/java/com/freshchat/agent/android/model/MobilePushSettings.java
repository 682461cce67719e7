/*
 * Holds six boolean push-notification preferences. Five have getter and setter pairs;
 * notifyOnConvMsgAll has neither and is touched here only by copy. copy builds a separate
 * instance, so a caller can change the copy without changing the original. Every flag starts out
 * false on a new instance.
 */
package com.freshchat.agent.android.model;

public class MobilePushSettings {

    private boolean notifyOnAssign;
    private boolean notifyOnAssignToMyGroup;
    /**
     * With no accessor, copy must assign this field directly; without that assignment every copy
     * would reset it to false.
     */
    private boolean notifyOnConvMsgAll;
    private boolean notifyOnConvMsgAssignedToMe;
    private boolean notifyOnNewConv;
    private boolean notifyOnlyWhenAgentIdleInWeb;

    /**
     * Builds a new instance and sets on it the five flags passed through the setters below.
     * notifyOnConvMsgAll, which has no setter, is copied directly. The receiver is never modified.
     */
    public MobilePushSettings copy() {
        // A fresh instance starts with all flags false, so any flag left out of the steps below
        // would silently come back false in the copy.
        MobilePushSettings mobilePushSettings = new MobilePushSettings();
        mobilePushSettings.setNotifyOnlyWhenAgentIdleInWeb(this.notifyOnlyWhenAgentIdleInWeb);
        mobilePushSettings.setNotifyOnConvMsgAssignedToMe(this.notifyOnConvMsgAssignedToMe);
        mobilePushSettings.setNotifyOnAssignToMyGroup(this.notifyOnAssignToMyGroup);
        mobilePushSettings.setNotifyOnNewConv(this.notifyOnNewConv);
        mobilePushSettings.setNotifyOnAssign(this.notifyOnAssign);
        mobilePushSettings.notifyOnConvMsgAll = this.notifyOnConvMsgAll;
        return mobilePushSettings;
    }

    public boolean isNotifyOnAssign() {
        return this.notifyOnAssign;
    }

    public boolean isNotifyOnAssignToMyGroup() {
        return this.notifyOnAssignToMyGroup;
    }

    public boolean isNotifyOnConvMsgAssignedToMe() {
        return this.notifyOnConvMsgAssignedToMe;
    }

    public boolean isNotifyOnNewConv() {
        return this.notifyOnNewConv;
    }

    public boolean isNotifyOnlyWhenAgentIdleInWeb() {
        return this.notifyOnlyWhenAgentIdleInWeb;
    }

    public void setNotifyOnAssign(boolean notifyOnAssign) {
        this.notifyOnAssign = notifyOnAssign;
    }

    public void setNotifyOnAssignToMyGroup(boolean notifyOnAssignToMyGroup) {
        this.notifyOnAssignToMyGroup = notifyOnAssignToMyGroup;
    }

    public void setNotifyOnConvMsgAssignedToMe(boolean notifyOnConvMsgAssignedToMe) {
        this.notifyOnConvMsgAssignedToMe = notifyOnConvMsgAssignedToMe;
    }

    public void setNotifyOnNewConv(boolean notifyOnNewConv) {
        this.notifyOnNewConv = notifyOnNewConv;
    }

    public void setNotifyOnlyWhenAgentIdleInWeb(boolean notifyOnlyWhenAgentIdleInWeb) {
        this.notifyOnlyWhenAgentIdleInWeb = notifyOnlyWhenAgentIdleInWeb;
    }

}
