/*
 * Models one conversation as Gson-mapped data: scalar fields, lists of messages, participants and
 * read receipts, and enums that turn the raw status code and source text into typed values. The
 * int status is kept raw and only interpreted through CONVERSATION_STATUS.getType, as
 * isBotConversation does, while the source string maps through Source.get. Setters replace fields
 * wholesale, and getters hand back the stored lists and maps themselves, so a caller that mutates
 * a returned list changes this conversation. clone builds a copy in which the lists and maps are
 * new objects and each message, participant and read receipt is copied through its own clone.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class Conversation implements Cloneable {

    /**
     * Channel a conversation came from. Each constant's server name is the same text as its
     * constant name, and getName returns that text.
     */
    public enum Source {
        MOBILE("MOBILE"),
        WEBCHAT("WEBCHAT"),
        FACEBOOK_MESSENGER("FACEBOOK_MESSENGER"),
        SMOOCH("SMOOCH"),
        FB_NATIVE("FB_NATIVE"),
        ABC("ABC"),
        WHATSAPP("WHATSAPP"),
        SMS("SMS"),
        LINE("LINE"),
        GBM("GBM"),
        INSTA("INSTA"),
        FRESHBOTS_WIDGET("FRESHBOTS_WIDGET"),
        PHONE("PHONE"),
        EMAIL("EMAIL"),
        PHONE_AIRCALL("PHONE_AIRCALL");
        private String serverName;

        Source(String name) {
            serverName = name;
        }

        /**
         * Finds the constant whose server name equals the given text by a linear scan over
         * values(). Blank input and text matching no constant both give null, so callers must
         * handle null. For example, "WHATSAPP" gives WHATSAPP.
         */
        public static Source get(String serverName) {
            if (StringUtils.isBlank(serverName)) {
                return null;
            }
            for (Source source : Source.values()) {
                if (StringUtils.equalsNullSafe(source.serverName, serverName)) {
                    return source;
                }
            }
            return null;
        }

        public String getName() {
            return serverName;
        }
    }

    /**
     * Conversation kind; NORMAL is its sole constant.
     */
    public enum Type {
        NORMAL("NORMAL");
        String typeName;

        Type(String name) {
            typeName = name;
        }

        /**
         * Blank input is treated as NORMAL, but non-blank text matching no constant returns null.
         * So get("NORMAL") and get("") both give NORMAL, while any other text gives null.
         */
        public static Type get(String typeName) {
            if (StringUtils.isBlank(typeName)) {
                return Type.NORMAL;
            }
            for (Type type : Type.values()) {
                if (StringUtils.equalsNullSafe(type.typeName, typeName)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Response-due state. The SerializedName annotations tell Gson which JSON strings map to each
     * constant, here the same text as the names.
     */
    public enum RESPONSE_STATUS {
        @SerializedName("FIRST_RESPONSE_DUE")FIRST_RESPONSE_DUE,
        @SerializedName("RESPONSE_DUE")RESPONSE_DUE,
        @SerializedName("NO_RESPONSE_DUE")NO_RESPONSE_DUE
    }

    /**
     * Maps the numeric codes held in the status field to named states. The codes are not
     * contiguous (3, 4 and 7 to 19 have no constant), so ordinal() does not match them and lookups
     * go through getType.
     */
    public enum CONVERSATION_STATUS {
        OPEN(0),
        ASSIGNED(1),
        RESOLVED(2),
        WAITING_ON_CUSTOMER(5),
        WAITING_ON_INTERNAL_TEAMS(6),
        BOT(20),
        FREDDY_BOT(22);

        int status;

        CONVERSATION_STATUS(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Linear search for the constant with the given code. Codes with no constant fall back to
         * OPEN rather than null: getType(22) gives FREDDY_BOT, and getType(3) gives OPEN.
         */
        public static CONVERSATION_STATUS getType(int status) {
            CONVERSATION_STATUS type = OPEN;
            for (CONVERSATION_STATUS temp : CONVERSATION_STATUS.values()) {
                if (temp.getStatus() == status) {
                    type = temp;
                    break;
                }
            }
            return type;
        }
    }

    /**
     * Raw status code; read it through CONVERSATION_STATUS.getType, which maps unknown codes to
     * OPEN.
     */
    private int status;
    private boolean deleted;
    private long channelId;
    private long conversationId;
    private long conversationHostUserId;
    private String conversationHostUserPic;
    private String conversationHostUserName;
    private long createdMillis;
    private long updatedMillis;
    private long assignedTo;
    private String assignedToName;
    /**
     * Starts as an empty list, but setMessages can replace it with null, and clone keeps a null as
     * null.
     */
    private List<Message> messages = new ArrayList<>();
    private List<User> participants = new ArrayList<>();
    private long groupId;
    private List<Long> readByAgents = new ArrayList<>();
    private boolean repliedTo;
    /**
     * Raw source text as received; Source.get converts it and yields null for blank or unknown
     * text.
     */
    private String source;
    private ReadReceipt readReceiptMobileUser;
    private List<ReadReceipt> readReceiptAgents;
    private HashMap<String, Object> properties;
    /**
     * Read from and written to JSON under the key userAuthStatus instead of the field name.
     */
    @SerializedName("userAuthStatus")
    private int authStatus;
    /**
     * Stored inverted: isAutoResolveEnabled returns its negation.
     */
    private boolean doNotAutoResolve;
    private  ConversationInternalMeta internalMeta;

    private String type;
    private Map<String, String> lastMessageLocation;
    private RESPONSE_STATUS responseDueType;
    private boolean isOffline;

    private MessageChannelIntegrationConfig messageChannelIntegrationConfig;

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public long getUpdatedMillis() {
        return updatedMillis;
    }

    public boolean isAutoResolveEnabled() {
        return !doNotAutoResolve;
    }

    /**
     * True only for codes 20 (BOT) and 22 (FREDDY_BOT). An unknown code becomes OPEN in getType
     * and so gives false.
     */
    public boolean isBotConversation() {
        CONVERSATION_STATUS status = CONVERSATION_STATUS.getType(this.status);
        return status == CONVERSATION_STATUS.BOT || status == CONVERSATION_STATUS.FREDDY_BOT;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public boolean isRepliedTo() {
        return repliedTo;
    }

    public void setAssignedTo(long assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setAssignedToName(String assignedToName) {
        this.assignedToName = assignedToName;
    }

    public void setDoNotAutoResolve(boolean doNotAutoResolve) {
        this.doNotAutoResolve = doNotAutoResolve;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setInternalMeta(ConversationInternalMeta internalMeta) {
        this.internalMeta = internalMeta;
    }

    public void setMessageChannelIntegrationConfig(MessageChannelIntegrationConfig messageChannelIntegrationConfig) {
        this.messageChannelIntegrationConfig = messageChannelIntegrationConfig;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getMessages.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setReadByAgents(List<Long> readByAgents) {
        this.readByAgents = readByAgents;
    }

    public void setReadReceiptAgents(List<ReadReceipt> readReceiptAgents) {
        this.readReceiptAgents = readReceiptAgents;
    }

    public void setReadReceiptMobileUser(ReadReceipt readReceiptMobileUser) {
        this.readReceiptMobileUser = readReceiptMobileUser;
    }

    public void setRepliedTo(boolean repliedTo) {
        this.repliedTo = repliedTo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedMillis(long updatedMillis) {
        this.updatedMillis = updatedMillis;
    }

    public long getAssignedTo() {
        return assignedTo;
    }

    /**
     * Builds the copy field by field on a fresh instance instead of calling super.clone, so every
     * field must be copied here explicitly. A field left out of this method keeps its constructor
     * value in the copy. Scalars, Strings and the enum are shared by assignment. internalMeta, the
     * integration config and each read receipt, message and participant are copied through their
     * own clone. The two maps get new HashMaps holding the same values. A null entry in any cloned
     * list throws NullPointerException at its clone call.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The constructor fills messages, participants and readByAgents with empty lists, so the
        // null branches below must reset them to null to mirror a source whose lists are null.
        Conversation conversationClone = new Conversation();
        conversationClone.status = this.status;
        conversationClone.deleted = this.deleted;
        conversationClone.channelId = this.channelId;
        conversationClone.conversationId = this.conversationId;
        conversationClone.conversationHostUserId = this.conversationHostUserId;
        conversationClone.conversationHostUserName = this.conversationHostUserName;
        conversationClone.conversationHostUserPic = this.conversationHostUserPic;
        conversationClone.createdMillis = this.createdMillis;
        conversationClone.updatedMillis = this.updatedMillis;
        conversationClone.assignedTo = this.assignedTo;
        conversationClone.assignedToName = this.assignedToName;
        conversationClone.groupId = this.groupId;
        conversationClone.repliedTo = this.repliedTo;
        conversationClone.source = this.source;
        conversationClone.authStatus = this.authStatus;
        conversationClone.doNotAutoResolve = this.doNotAutoResolve;
        conversationClone.responseDueType = this.responseDueType;
        conversationClone.isOffline = this.isOffline;

        if (getInternalMeta() != null) {
            conversationClone.setInternalMeta((ConversationInternalMeta) getInternalMeta().clone());
        }
        conversationClone.type = this.type;
        if (this.getInternalMeta() != null) {
            conversationClone.setInternalMeta((ConversationInternalMeta) this.getInternalMeta().clone());
        }
        if (this.getMessageChannelIntegrationConfig() != null) {
            conversationClone.setMessageChannelIntegrationConfig(
                    (MessageChannelIntegrationConfig) this.getMessageChannelIntegrationConfig().clone()
            );
        }

        // A new map with the same entries, so adding or removing keys on one conversation does not
        // affect the other; the String values are shared.
        if (this.lastMessageLocation != null) {
            conversationClone.lastMessageLocation = new HashMap<>();
            for (Map.Entry<String, String> entry : this.lastMessageLocation.entrySet()) {
                conversationClone.lastMessageLocation.put(entry.getKey(), entry.getValue());
            }
        }


        if (this.readReceiptMobileUser != null) {
            conversationClone.readReceiptMobileUser = (ReadReceipt) this.readReceiptMobileUser.clone();
        }

        if (this.messages == null) {
            conversationClone.messages = null;
        } else {
            conversationClone.messages = new ArrayList<>();
            for (Message message : this.messages) {
                conversationClone.messages.add((Message) message.clone());
            }
        }

        // Long elements are immutable, so addAll into a new list is enough to separate the two
        // copies.
        if (this.readByAgents == null) {
            conversationClone.readByAgents = null;
        } else {
            conversationClone.readByAgents = new ArrayList<>();
            conversationClone.readByAgents.addAll(this.readByAgents);
        }

        if (this.readReceiptAgents == null) {
            conversationClone.readReceiptAgents = null;
        } else {
            conversationClone.readReceiptAgents = new ArrayList<>();
            for (ReadReceipt readReceipt : this.readReceiptAgents) {
                conversationClone.readReceiptAgents.add((ReadReceipt) readReceipt.clone());
            }
        }

        if (this.participants == null) {
            conversationClone.participants = null;
        } else {
            conversationClone.participants = new ArrayList<>();
            for (User participant : this.participants) {
                conversationClone.participants.add((User) participant.clone());
            }
        }

        // Only the map is new; the Object values are the same instances in both conversations, so
        // mutating a value object is seen by both. A null map stays null because the constructor
        // leaves properties unset.
        if (this.properties != null) {
            conversationClone.properties = new HashMap<>();
            for (Map.Entry<String, Object> entry : this.properties.entrySet()) {
                conversationClone.properties.put(entry.getKey(), entry.getValue());
            }
        }

        return conversationClone;
    }

    public String getAssignedToName() {
        return assignedToName;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getConversationHostUserId() {
        return conversationHostUserId;
    }

    public String getConversationHostUserName() {
        return conversationHostUserName;
    }

    public String getConversationHostUserPic() {
        return conversationHostUserPic;
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getCreatedMillis() {
        return createdMillis;
    }

    public long getGroupId() {
        return groupId;
    }

    public ConversationInternalMeta getInternalMeta() {
        return internalMeta;
    }

    public Map<String, String> getLastMessageLocation() {
        return lastMessageLocation;
    }

    public MessageChannelIntegrationConfig getMessageChannelIntegrationConfig() {
        return messageChannelIntegrationConfig;
    }

    /**
     * Returns the live list, which is null after setMessages(null).
     */
    public List<Message> getMessages() {
        return messages;
    }

    public List<User> getParticipants() {
        return participants;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    public List<Long> getReadByAgents() {
        return readByAgents;
    }

    public List<ReadReceipt> getReadReceiptAgents() {
        return readReceiptAgents;
    }

    public ReadReceipt getReadReceiptMobileUser() {
        return readReceiptMobileUser;
    }

    public RESPONSE_STATUS getResponseDueType() {
        return responseDueType;
    }

    public String getSource() {
        return source;
    }
}
