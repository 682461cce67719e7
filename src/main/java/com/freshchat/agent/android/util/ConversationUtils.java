package com.freshchat.agent.android.util;

import com.freshchat.agent.android.reqres.model.ConversationResponse;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.ReadReceipt;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.util.helper.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers over conversations shared by the list cache and the list rows.
 */
public final class ConversationUtils {

    /**
     * Orders read receipts by the time they were read, earliest first.
     */
    public static final Comparator<ReadReceipt> receiptComparator = new Comparator<ReadReceipt>() {
        @Override
        public int compare(ReadReceipt first, ReadReceipt second) {
            return Long.compare(first.getReadAt(), second.getReadAt());
        }
    };

    private ConversationUtils() {
    }

    /**
     * Removes, in place, every conversation whose id was already seen earlier in the list (the
     * first occurrence stays), then orders the list newest first by updated time: the list cache
     * is rebuilt from a map when a realtime update lands, so this is what puts the conversation
     * that changed last at the top. Equal times keep their order.
     */
    public static void removeDuplicateConversations(List<Conversation> conversations) {
        if (CollectionUtils.isEmptyCollection(conversations)) {
            return;
        }
        Set<Long> seen = new HashSet<>();
        Iterator<Conversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation == null || !seen.add(conversation.getConversationId())) {
                iterator.remove();
            }
        }
        Collections.sort(conversations, (first, second) -> Long.compare(second.getUpdatedMillis(), first.getUpdatedMillis()));
    }

    /**
     * The row's location line: where the customer's last message came from, as "city, country"
     * from lastMessageLocation (either part alone when the other is blank), or "" when unknown.
     */
    public static String getConversationTitle(Context context, Conversation conversation) {
        Map<String, String> location = conversation.getLastMessageLocation();
        if (location == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"city", "country"}) {
            String part = location.get(key);
            if (StringUtils.isNotBlank(part)) {
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return text.toString();
    }

    /**
     * The icon of the channel the conversation came in through.
     */
    @DrawableRes
    public static int getSourceIconRes(Conversation conversation) {
        Conversation.Source source = Conversation.Source.get(conversation.getSource());
        if (source == null) {
            return R.drawable.ic_reply_channel;
        }
        switch (source) {
            case EMAIL:
                return R.drawable.ic_reply_email;
            case FACEBOOK_MESSENGER:
            case FB_NATIVE:
                return R.drawable.ic_reply_facebook;
            case INSTA:
                return R.drawable.ic_reply_insta;
            case SMS:
                return R.drawable.ic_reply_sms;
            case WHATSAPP:
                return R.drawable.ic_reply_whatsapp;
            default:
                return R.drawable.ic_reply_channel;
        }
    }

    public static boolean containsId(List<Long> ids, long id) {
        return ids != null && ids.contains(id);
    }

    /**
     * True for a conversation that came in through a phone channel.
     */
    public static boolean isPhoneConversation(Conversation conversation) {
        Conversation.Source source = Conversation.Source.get(conversation.getSource());
        return source == Conversation.Source.PHONE || source == Conversation.Source.PHONE_AIRCALL;
    }

    /**
     * True when the incoming conversation differs from the one the screen holds: none held yet, or
     * it has changed since (its last update time). A change is taken into the held one, which the
     * detail screen then shows: the incoming messages (new ones added, known ids replaced), status,
     * assignment and read receipts.
     */
    public static boolean isUpdated(ConversationResponse current, Conversation incoming) {
        Conversation held = current != null ? current.getFirstConversation() : null;
        if (held == null || held.getUpdatedMillis() == incoming.getUpdatedMillis()) {
            return held == null;
        }
        List<Message> messages = new ArrayList<>(held.getMessages() != null ? held.getMessages() : new ArrayList<>());
        if (incoming.getMessages() != null) {
            for (Message message : incoming.getMessages()) {
                int index = MessageHelper.findIndexById(messages, message.getMessageId());
                if (index >= 0) {
                    messages.set(index, message);
                } else {
                    messages.add(message);
                }
            }
        }
        held.setMessages(messages);
        held.setUpdatedMillis(incoming.getUpdatedMillis());
        held.setStatus(incoming.getStatus());
        held.setAssignedTo(incoming.getAssignedTo());
        held.setGroupId(incoming.getGroupId());
        if (incoming.getReadReceiptAgents() != null) {
            held.setReadReceiptAgents(incoming.getReadReceiptAgents());
        }
        if (incoming.getReadReceiptMobileUser() != null) {
            held.setReadReceiptMobileUser(incoming.getReadReceiptMobileUser());
        }
        return true;
    }
}
