/*
 * Describes what may be done when replying: one Settings block for normal replies, one for private
 * replies, and a flag that disables updating. Settings is a static nested class of five
 * independent booleans, covering replying and sending images, FAQs, files and canned responses.
 * Both Settings fields stay null until their setters are called, and toString then prints null for
 * them.
 */
package com.freshchat.agent.android.model.rbac;

public class ReplyCapabilities {
    private Settings replySettings;
    private Settings privateReplySettings;
    /**
     * Set to false, which is also the primitive default. toString prints only the two Settings
     * blocks, so this flag does not appear in its output.
     */
    private boolean shouldDisableUpdate = false;

    public Settings getPrivateReplySettings() {
        return privateReplySettings;
    }

    public Settings getReplySettings() {
        return replySettings;
    }

    public boolean getShouldDisableUpdate() {
        return shouldDisableUpdate;
    }

    public void setPrivateReplySettings(Settings privateReplySettings) {
        this.privateReplySettings = privateReplySettings;
    }

    public void setReplySettings(Settings replySettings) {
        this.replySettings = replySettings;
    }

    public void setShouldDisableUpdate(boolean shouldDisableUpdate) {
        this.shouldDisableUpdate = shouldDisableUpdate;
    }

    /**
     * Concatenation calls each block's Settings.toString, so the five flags of each block appear
     * nested inside this output.
     */
    @Override
    public String toString() {
        return "ReplyCapabilities{" +
                "replySettings=" + replySettings +
                ", privateReplySettings=" + privateReplySettings +
                '}';
    }

    /**
     * Static nested, so a Settings instance can be created without any ReplyCapabilities. All five
     * flags default to false until their setters run.
     */
    public static class Settings {
        private boolean canReply;
        private boolean canSendImage;
        private boolean canSendFaq;
        private boolean canSendFile;
        private boolean canSendCannedResponse;

        public boolean getCanReply() {
            return canReply;
        }

        public boolean getCanSendCannedResponse() {
            return canSendCannedResponse;
        }

        public boolean getCanSendFaq() {
            return canSendFaq;
        }

        public boolean getCanSendFile() {
            return canSendFile;
        }

        public boolean getCanSendImage() {
            return canSendImage;
        }

        public void setCanReply(boolean canReply) {
            this.canReply = canReply;
        }

        public void setCanSendCannedResponse(boolean canSendCannedResponse) {
            this.canSendCannedResponse = canSendCannedResponse;
        }

        public void setCanSendFaq(boolean canSendFaq) {
            this.canSendFaq = canSendFaq;
        }

        public void setCanSendFile(boolean canSendFile) {
            this.canSendFile = canSendFile;
        }

        public void setCanSendImage(boolean canSendImage) {
            this.canSendImage = canSendImage;
        }

        @Override
        public String toString() {
            return "Settings{" +
                    "canReply=" + canReply +
                    ", canSendImage=" + canSendImage +
                    ", canSendFaq=" + canSendFaq +
                    ", canSendFile=" + canSendFile +
                    ", canSendCannedResponse=" + canSendCannedResponse +
                    '}';
        }
    }
}
