/*
 * Static helpers for a message list in an agent chat screen. They insert or replace messages in a
 * list by hop id or server id, and swap out a message's fragments by kind. They also pick a bubble
 * drawable from a message's sender kind and its neighbours, build Spanned text from fragments,
 * pick call icons, and fill in an outgoing message before starting its send task. MessageType
 * turns the integer type codes carried by messages into constants. BubbleType uses
 * MessagePreviewHelper.isKnownMessageType and MessageType to classify messages. The static
 * initializer fills the shared resolvedTypes and callTypes lists once, when the class loads.
 */
package com.freshchat.agent.android.util.helper;

import static com.freshchat.agent.android.util.helper.MessageHelper.MessageType.*;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.ButtonFragment;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.model.message.fragment.FragmentType;
import com.freshchat.agent.android.model.message.fragment.ImageFragment;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.model.message.fragment.TextFragment;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ConversationPaginator;
import com.freshchat.agent.android.util.DateUtils;
import com.freshchat.agent.android.util.DeepLinkUtils;
import com.freshchat.agent.android.util.StringUtils;

import task.MessageSendTask;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MessageHelper {
    
    /**
     * Public, mutable and static, so every caller shares one list; the static block below fills it
     * with the two resolution statuses.
     */
    public static List<MessageType> resolvedTypes = new ArrayList<MessageType>();
    
    /**
     * Holds the same 13 call event types that getCallIcon maps to drawables, from INCOMING_CALL
     * through VOICEMAIL_DROP.
     */
    public static List<MessageType> callTypes = new ArrayList<MessageType>();
    
    static {
        resolvedTypes.add(MessageType.STATUS_CHANGE_RESOLVED);
        resolvedTypes.add(MessageType.STATUS_CHANGE_AUTO_RESOLVED_BY_SYSTEM);
        
        callTypes.add(INCOMING_CALL);
        callTypes.add(OUTGOING_CALL);
        callTypes.add(CALL_PICKED);
        callTypes.add(WARM_TRANSFER);
        callTypes.add(COLD_TRANSFER);
        callTypes.add(CONFERENCE_CALL);
        callTypes.add(PARALLEL_CALL);
        callTypes.add(SUCCESSFUL_CALLBACK);
        callTypes.add(UNSUCCESSFUL_CALLBACK);
        callTypes.add(PUSH_TO_QUEUE);
        callTypes.add(CALL_MERGED);
        callTypes.add(CALL_ENDED);
        callTypes.add(VOICEMAIL_DROP);
    }
    
    /**
     * Changes messageList in place and returns the same list. A match by hop id wins; otherwise
     * the server message id is matched. A match is replaced at its own index, and no match means
     * the message is appended. A null list or message returns the list untouched, which may be
     * null.
     */
    public static List<Message> addOrReplaceMessage(List<Message> messageList, Message message) {
        if (messageList == null || message == null) {
            return messageList;
        }
        int messageIndex;
        final String msgUuid = message.getMsgHopId();
        if (StringUtils.isNotBlank(msgUuid)) {
            messageIndex = findIndexByUuid(messageList, msgUuid);
            // No entry carries this hop id, so fall back to the server id lookup.
            if (messageIndex < 0) {
                messageIndex = findIndexById(messageList, message.getMessageId());
            }
        } else {
            messageIndex = findIndexById(messageList, message.getMessageId());
        }
        // A found index is always below the size. After removal, the size check only decides
        // between insert and append. Example: list of 3 with a match at index 2; after remove the
        // size is 2, 2 > 2 is false, so append puts the message back at index 2.
        if (messageIndex != -1) {
            if (messageIndex < messageList.size()) {
                messageList.remove(messageIndex);
            }
            if (messageList.size() > messageIndex) {
                messageList.add(messageIndex, message);
            } else {
                messageList.add(message);
            }
        } else {
            messageList.add(message);
        }
        return messageList;
    }
    
    /**
     * Keeps at most one button: any ButtonFragments already on the message are removed before the
     * new one is appended. The same content string becomes the button's content, url and payload.
     * A null message returns null.
     */
    public static Message addButtonFragment(Message message, String buttonLabel, final String content) {
        final List<MessageFragment> buttonFragmentList = new ArrayList<MessageFragment>();
        if (message != null && CollectionUtils.isNotEmptyCollection(message.getMessageFragments())) {
            for (MessageFragment messageFragment : message.getMessageFragments()) {
                if (messageFragment instanceof ButtonFragment) {
                    buttonFragmentList.add(messageFragment);
                }
            }
            if (CollectionUtils.isNotEmptyCollection(buttonFragmentList)) {
                message.getMessageFragments().removeAll(buttonFragmentList);
            }
        }
        ButtonFragment buttonMessageFragment = new ButtonFragment();
        buttonMessageFragment.setLabel(buttonLabel);
        buttonMessageFragment.setContent(content);
        buttonMessageFragment.setUrl(content);
        buttonMessageFragment.setPayload(content);
        // The deep-link content type is set only for URLs that DeepLinkUtils recognises; other
        // buttons keep the fragment's default content type.
        if (DeepLinkUtils.isFreshchatUrl(content)) {
            buttonMessageFragment.contentType = "text/vnd.deep-link";
        }
        return appendFragment(message, buttonMessageFragment);
    }
    
    /**
     * Drops every existing FileFragment and then appends the given one. A null fragment therefore
     * clears file fragments without adding one, because appendFragment ignores null.
     */
    public static Message addFileFragment(Message message, FileFragment messageFragment) {
        final List<MessageFragment> previewMessageFragmentList = new ArrayList<MessageFragment>();
        if (message != null && CollectionUtils.isNotEmptyCollection(message.getMessageFragments())) {
            for (MessageFragment m : message.getMessageFragments()) {
                if (m instanceof FileFragment) {
                    previewMessageFragmentList.add(m);
                }
            }
            if (CollectionUtils.isNotEmptyCollection(previewMessageFragmentList)) {
                message.getMessageFragments().removeAll(previewMessageFragmentList);
            }
        }
        return appendFragment(message, messageFragment);
    }
    
    /**
     * Adds to the existing fragment list when it has items. A null or empty list is replaced by a
     * new ArrayList holding only this fragment. A null message or fragment returns the message
     * unchanged.
     */
    private static Message appendFragment(final Message message, final MessageFragment fragment) {
        if (message != null && fragment != null) {
            if (CollectionUtils.isNotEmptyCollection(message.getMessageFragments())) {
                message.getMessageFragments().add(fragment);
            } else {
                final List<MessageFragment> messageFragmentList = new ArrayList<MessageFragment>();
                messageFragmentList.add(fragment);
                message.setMessageFragments(messageFragmentList);
            }
        }
        return message;
    }
    
    /**
     * Replaces any ImageFragments with one new fragment for imageUri. A null uri is still appended
     * as a fragment.
     */
    public static Message addImageFragment(Message message, final Uri imageUri) {
        final List<MessageFragment> previewImageMessageFragmentList = new ArrayList<MessageFragment>();
        if (message != null && CollectionUtils.isNotEmptyCollection(message.getMessageFragments())) {
            for (MessageFragment m : message.getMessageFragments()) {
                if (m instanceof ImageFragment) {
                    previewImageMessageFragmentList.add(m);
                }
            }
            if (CollectionUtils.isNotEmptyCollection(previewImageMessageFragmentList)) {
                message.getMessageFragments().removeAll(previewImageMessageFragmentList);
            }
        }
        ImageFragment fragment = new ImageFragment();
        fragment.uri = imageUri;
        return appendFragment(message, fragment);
    }
    
    /**
     * Blank text works as a removal: existing TextFragments are removed and nothing is appended,
     * so the message is returned without text.
     */
    public static Message addTextFragment(Message message, String text) {
        final List<MessageFragment> previewTextMessageFragmentList = new ArrayList<MessageFragment>();
        if (message != null && CollectionUtils.isNotEmptyCollection(message.getMessageFragments())) {
            for (MessageFragment messageFragment : message.getMessageFragments()) {
                if (messageFragment instanceof TextFragment) {
                    previewTextMessageFragmentList.add(messageFragment);
                }
            }
            if (CollectionUtils.isNotEmptyCollection(previewTextMessageFragmentList)) {
                message.getMessageFragments().removeAll(previewTextMessageFragmentList);
            }
        }
        if (StringUtils.isNotBlank(text)) {
            MessageFragment fragment = new TextFragment();
            fragment.setContent(text);
            return appendFragment(message, fragment);
        }
        return message;
    }
    
    public enum BubbleType {
        USER,
        AGENT,
        AGENT_PRIVATE_NOTE,
        ASSIGNMENT;
        
        /**
         * Precedence is private note over known event type over sender. For example, a type 2002
         * message becomes ASSIGNMENT whatever its sender, because 2002 falls in
         * MessagePreviewHelper's status change range. Message must be non-null.
         */
        public static BubbleType getBubbleType(final Message message) {
            BubbleType bubbleType = message.isMobileUser() ? USER : AGENT;
            if (MessagePreviewHelper.isKnownMessageType(message.getMessageType())) {
                bubbleType = ASSIGNMENT;
            }
            //Now take into the account private note as well
            if (MessageType.getMessageType(message) == MessageType.PRIVATE_NOTE) {
                // Type 1000 lies in none of MessagePreviewHelper's ranges, so this overrides only
                // the USER or AGENT choice.
                bubbleType = AGENT_PRIVATE_NOTE;
            }
            return bubbleType;
        }
    }
    
    /**
     * Cases fall through when no position matches. ASSIGNMENT has no case, and a null position
     * runs through every branch without a match; both end at 0, so callers must treat 0 as no
     * bubble background.
     */
    public static int getBubbleResId(final BubbleType type, final BubblePosition position) {
        switch (type) {
            case USER:
                if (position == BubblePosition.FIRST) {
                    return R.drawable.hs__bubble_user_first;
                } else if (position == BubblePosition.MIDDLE) {
                    return R.drawable.hs__bubble_user_middle;
                } else if (position == BubblePosition.LAST) {
                    return R.drawable.hs__bubble_user_last;
                }
            case AGENT:
                if (position == BubblePosition.FIRST) {
                    return R.drawable.hs__bubble_agent_first;
                } else if (position == BubblePosition.MIDDLE) {
                    return R.drawable.hs__bubble_agent_middle;
                } else if (position == BubblePosition.LAST) {
                    return R.drawable.hs__bubble_agent_last;
                }
            case AGENT_PRIVATE_NOTE:
                if (position == BubblePosition.FIRST) {
                    return R.drawable.hs_private_note_first;
                } else if (position == BubblePosition.MIDDLE) {
                    return R.drawable.hs_private_note_middle;
                } else if (position == BubblePosition.LAST) {
                    return R.drawable.hs_private_note_last;
                }
        }
        return 0;
    }
    
    public enum BubblePosition {
        FIRST,
        MIDDLE,
        LAST;
        
        /**
         * Defaults to LAST. A message grouped with the next one becomes MIDDLE, or FIRST when it
         * is not also grouped with the previous one. Example: A, B and C from one sender within
         * five minutes give FIRST, MIDDLE, LAST. A lone message is LAST. An index equal to the
         * list size, or a negative one, returns LAST without reading the list.
         */
        public static BubblePosition getPosition(final List<Message> messageList,
                                                 final int messageIndex) {
            BubblePosition bubblePosition = LAST;
            if (CollectionUtils.collectionSize(messageList) == messageIndex || messageIndex < 0) {
                return bubblePosition;
            }
            
            boolean hasPrevious = messageIndex != 0;
            // hasPrevious and hasNext keep the get calls inside bounds at both ends. A missing
            // neighbour becomes null, which isSameContext rejects.
            boolean hasNext = CollectionUtils.collectionSize(messageList) > messageIndex + 1;
            Message previousMessage = hasPrevious ? messageList.get(messageIndex - 1) : null;
            Message currentMessage = messageList.get(messageIndex);
            Message nextMessage = hasNext ? messageList.get(messageIndex + 1) : null;
            if (isSameContext(currentMessage, nextMessage)) {
                bubblePosition = MIDDLE;
                if (!isSameContext(currentMessage, previousMessage)) {
                    bubblePosition = FIRST;
                }
            }
            
            return bubblePosition;
        }
        
        /**
         * Two messages group only when both are non-null, share a bubble type and user id, and
         * were created at most 300000 ms apart, inclusive. Example: 10:00:00 and 10:05:00 differ
         * by exactly 300000 ms and still group.
         */
        public static boolean isSameContext(final Message pivotMessage, final Message testMessage) {
            final long MINUTES_5_MILLIS = 5 * 60 * 1000;
            return pivotMessage != null && testMessage != null &&
                    BubbleType.getBubbleType(pivotMessage) == BubbleType.getBubbleType(testMessage) &&
                    pivotMessage.getMessageUserId() == testMessage.getMessageUserId() &&
                    Math.abs(pivotMessage.getCreatedMillis() - testMessage.getCreatedMillis()) <= MINUTES_5_MILLIS;
        }
    }
    
    /**
     * Keeps the spans that fromHtml produced, since deepCopy is false.
     */
    public static Spanned getMessageText(final Message message) {
        return buildMessageText(message, false);
    }
    
    /**
     * @param message  build spanned text from this message
     * @param deepCopy passed on to {@link #toSpannedText(String, boolean)}
     * @return the text of all {@link MessageFragment}s of the message as {@link Spanned},
     * or null if there is no text in it
     */
    public static Spanned buildMessageText(final Message message, final boolean deepCopy) {
        String fragmentText = null;
        // Message must be non-null. Each fragment's content is prefixed with a space and the
        // result is trimmed. Example: fragments "Hi" and "there" give " Hi there", then "Hi
        // there".
        if (CollectionUtils.isNotEmptyCollection(message.getMessageFragments())) {
            StringBuilder textBuilder = new StringBuilder();
            for (MessageFragment fragment : message.getMessageFragments()) {
                textBuilder.append(" ").append(fragment.getContent());
            }
            // The length is non-zero whenever there was at least one fragment, but the trimmed
            // text can still be empty. toSpannedText treats that as blank and returns null.
            if (textBuilder.length() != 0) {
                fragmentText = textBuilder.toString().trim();
            }
        }
        return toSpannedText(fragmentText, deepCopy);
    }
    
    /**
     * @param rawText   raw string
     * @param deepCopy  if true, returns a plain copy of the text without its spans
     * @return converts the raw string to {@link Spanned}, or null if it is blank
     */
    public static Spanned toSpannedText(final String rawText, final boolean deepCopy) {
        if (StringUtils.isBlank(rawText)) {
            return null;
        }
        
        // The raw text is parsed as HTML, so tags and entities become formatting or characters
        // rather than staying literal.
        Spanned spanned = StringUtils.fromHtml(rawText);
        if (deepCopy) {
            // Rebuilding from toString() keeps only the characters and drops the spans fromHtml
            // attached.
            return new SpannableString(spanned.toString());
        }
        return  spanned;
    }
    
    /**
     * Returns null for a null context or type, and for any type outside the 13 call events in
     * callTypes.
     */
    public static Drawable getCallIcon(final Context context,
                                       final MessageType messageType) {
        if (context == null || messageType == null) {
            return null;
        }
        // -1 means no mapping was found; it is checked before ContextCompat.getDrawable is called.
        int callIconResId = -1;
        if (messageType == INCOMING_CALL) {
            callIconResId = R.drawable.ic_client_incoming_call;
        } else if (messageType == OUTGOING_CALL) {
            callIconResId = R.drawable.ic_client_outgoing_call;
        } else if (messageType == CALL_PICKED) {
            callIconResId = R.drawable.ic_client_call_picked;
        } else if (messageType == WARM_TRANSFER) {
            callIconResId = R.drawable.ic_client_warm_transfer;
        } else if (messageType == COLD_TRANSFER) {
            callIconResId = R.drawable.ic_client_cold_transfer;
        } else if (messageType == CONFERENCE_CALL) {
            callIconResId = R.drawable.ic_client_conference_call;
        } else if (messageType == PARALLEL_CALL) {
            callIconResId = R.drawable.ic_client_parallel_call;
        } else if (messageType == SUCCESSFUL_CALLBACK) {
            callIconResId = R.drawable.ic_client_successful_callback;
        } else if (messageType == UNSUCCESSFUL_CALLBACK) {
            callIconResId = R.drawable.ic_client_unsuccessful_callback;
        } else if (messageType == PUSH_TO_QUEUE) {
            callIconResId = R.drawable.ic_client_push_to_queue;
        } else if (messageType == CALL_MERGED) {
            callIconResId = R.drawable.ic_client_call_merged;
        } else if (messageType == CALL_ENDED) {
            callIconResId = R.drawable.ic_client_call_ended;
        } else if (messageType == VOICEMAIL_DROP) {
            callIconResId = R.drawable.ic_client_voicemail_drop;
        }
        
        if (callIconResId == -1) {
            return null;
        }
        return ContextCompat.getDrawable(context, callIconResId);
    }
    
    /**
     * Searches the message list by message id, starting from the end
     */
    public static int findIndexById(final List<Message> messageList, final long messageId) {
        if (CollectionUtils.isNotEmptyCollection(messageList)) {
            for (int i = messageList.size() - 1; i >= 0; i--) {
                if (messageList.get(i).getMessageId() == messageId) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Compares hop ids with equals, scanning from the end. A blank hop id or an empty list returns
     * -1 without scanning, so addOrReplaceMessage then falls back to the id.
     */
    private static int findIndexByUuid(final List<Message> messageList, final String msgUuid) {
        if (CollectionUtils.isNotEmptyCollection(messageList) && StringUtils.isNotBlank(msgUuid)) {
            for (int i = messageList.size() - 1; i >= 0; i--) {
                if (msgUuid.equals(messageList.get(i).getMsgHopId())) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Compares each fragment's integer type code with PHONE's code. Message must be non-null, but
     * a null or empty fragment list gives false.
     */
    public static boolean hasPhoneFragment(final Message message) {
        final List<MessageFragment> messageFragmentList = message.getMessageFragments();
        if (CollectionUtils.isNotEmptyCollection(messageFragmentList)) {
            for (MessageFragment messageFragment : messageFragmentList) {
                if (messageFragment.fragmentType == FragmentType.PHONE.asInt()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean isPrivateNote(Message message) {
        // Compares the raw code against 1000 directly, without going through
        // MessageType.getMessageType.
        return message.getMessageType() == MessageType.PRIVATE_NOTE.getType();
    }
    
    /**
     * Orders messages by ascending creation time; equal times compare as 0, so a stable sort keeps
     * their original order.
     */
    public static Comparator<Message> timeComparator = new Comparator<Message>() {
        @Override
        public int compare(final Message entry1, final Message entry2) {
            if (entry1.getCreatedMillis() < entry2.getCreatedMillis()) {
                return -1;
            } else if (entry1.getCreatedMillis() == entry2.getCreatedMillis()) {
                return 0;
            }
            if (entry1.getCreatedMillis() > entry2.getCreatedMillis()) {
                return 1;
            }
            return 0;
        }
    };
    
    /**
     * Mutates the message in place, then sends it off the main thread. The hop id set here is the
     * key addOrReplaceMessage tries first, so a later copy carrying the same hop id replaces this
     * entry in a list.
     */
    public static void sendMessage(final HotlineApp hotlineApp,
                                   final long conversationId,
                                   final Message message,
                                   final long channelId,
                                   final boolean toPrivateNote,
                                   final ConversationPaginator conversationPaginator) {
        message.setChannelId(channelId);
        message.setSource(2);
        message.setConversationId(conversationId);
        message.setMsgHopId("" + DateUtils.currentGmtMillis());
        message.setCreatedMillis(DateUtils.currentGmtMillis());
        message.setUploadState(1);
        message.setMessageUserType(2);
        // With no current agent, the sender id and name are left as the message already had them.
        Agent agent = AgentState.getInstance().getAgent();
        if (agent != null) {
            message.setMessageUserId(agent.getUserId());
            message.setMessageUserName(agent.getFullName());
        }
        message.setRead(true);
        // A private-note send forces code 1000. Otherwise a message that was a private note is
        // reset to DEFAULT (code 0), and any other type is kept.
        if (toPrivateNote) {
            message.setMessageType(PRIVATE_NOTE.getType());
        } else {
            if (message.getMessageType() == PRIVATE_NOTE.getType()) {
                message.setMessageType(MessageType.DEFAULT.getType());
            }
        }
        AsyncTask messageSendTask = new MessageSendTask.Builder()
                .withApp(hotlineApp)
                .withMessage(message)
                .withPaginator(conversationPaginator)
                .build();
        if (messageSendTask != null) {
            // THREAD_POOL_EXECUTOR lets several sends run in parallel instead of queuing on
            // AsyncTask's serial executor. The task takes no parameters.
            messageSendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
    
    /**
     * Each constant wraps the integer code stored on a Message. DEFAULT shares NORMAL's code 0.
     */
    public enum MessageType {
        INVALID(-1),
        NORMAL(0),
        BOT(2),
        FREDDY_BOT(3),
        PRIVATE_NOTE(1000),
        STATUS_CHANGE_ASSIGNED(2001),
        STATUS_CHANGE_RESOLVED(2002),
        STATUS_CHANGE_REOPENED(2003),
        STATUS_CHANGE_ASSIGNED_TO_GROUP(2004),
        STATUS_CHANGE_UNASSIGNED_FROM_AGENT(2005),
        STATUS_CHANGE_DELETE(2010),
        STATUS_CHANGE_UN_DELETED(2011),
        STATUS_CHANGE_UN_DELETED_BY_AGENT(2012),
        STATUS_CHANGE_WAITING_ON_CUSTOMER(2013),
        STATUS_CHANGE_WAITING_ON_INTERNAL_TEAMS(2014),
        STATUS_CHANGE_OPEN_BY_AGENT(2015),
        STATUS_CHANGE_OPEN_BY_INCOMING_MESSAGE(2016),

        MESSAGE_TYPE_STATUS_CHANGE_ASSIGNED_TO_AGENT_BY_ASSIGNMENT_RULE(1013),
        MESSAGE_TYPE_STATUS_CHANGE_REASSIGNED_TO_AGENT_BY_ASSIGNMENT_RULE(1014),
        MESSAGE_TYPE_STATUS_CHANGE_ASSIGNED_TO_GROUP_BY_ASSIGNMENT_RULE(1015),
        MESSAGE_TYPE_STATUS_CHANGE_REASSIGNED_TO_GROUP_BY_ASSIGNMENT_RULE(1016),
        MESSAGE_TYPE_STATUS_CHANGE_ASSIGNED_TO_GROUP_BY_CHANNEL_GROUP_MAPPING(1017),

        ROUND_ROBIN_ASSIGNED(3001),
        ROUND_ROBIN_REASSIGNED(3002),
        ROUND_ROBIN_REASSIGNED_FROM_AWAY(3003),

        FRESHDESK_TICKET_CREATED(4001),
        FRESHSERVICE_TICKET_CREATED(4002),
        ABC_CONVERSTION_CLOSED(4003),
        FRESHDESK_APPEND_TICKET(4008),

        AUTH_STATUS_CHANGE_UNAUTHENTICATED(6001),
        AUTH_STATUS_CHANGE_AUTHENTICATED(6002),

        STATUS_CHANGE_AUTO_RESOLVED_BY_SYSTEM(7001),
        STATUS_CHANGE_MARKED_DO_NOT_AUTO_RESOLVE(7002),
        STATUS_CHANGE_UNMARKED_DO_NOT_AUTO_RESOLVE(7003),

        INCOMING_CALL(10001),
        OUTGOING_CALL(10002),
        CALL_PICKED(10003),
        WARM_TRANSFER(10004),
        COLD_TRANSFER(10005),
        CONFERENCE_CALL(10006),
        PARALLEL_CALL(10007),
        CALL_ENDED(10008),
        CALL_MERGED(10009),
        SUCCESSFUL_CALLBACK(10010),
        VOICEMAIL_DROP(10011),
        PUSH_TO_QUEUE(10012),
        UNSUCCESSFUL_CALLBACK(10013),

        /**
         * Legal because NORMAL is declared, and therefore constructed, before DEFAULT.
         */
        DEFAULT(NORMAL.getType());

        private int type;

        MessageType(int value) {
            this.type = value;
        }

        public int getType() {
            return type;
        }

        /**
         * Code 0 returns DEFAULT before the loop, which would otherwise reach NORMAL first. As a
         * result this method never returns NORMAL. Known codes map to their constant, for example
         * 10008 gives CALL_ENDED, and any unmatched code such as 5000 also gives DEFAULT.
         */
        public static MessageType getMessageType(Message message) {
            int messageType = message.getMessageType();
            MessageType defaultMessageType = MessageType.DEFAULT;
            //If unknown, must default to NORMAL
            if (messageType == MessageType.NORMAL.getType()) {
                return defaultMessageType;
            } else {
                for (MessageType m : MessageType.values()) {
                    if (messageType == m.getType()) {
                        return m;
                    }
                }
            }
            return defaultMessageType;
        }
    }
}
