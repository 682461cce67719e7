package com.freshchat.agent.android.util.helper;

import kotlin.ranges.IntRange;

import android.content.Context;

import app.chat.message.MessageStatus;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Conversation.Source;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.ButtonFragment;
import com.freshchat.agent.android.model.message.fragment.CallFragment;
import com.freshchat.agent.android.model.message.fragment.DropDownFragment;
import com.freshchat.agent.android.model.message.fragment.FragmentType;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.util.CallUtils;
import com.freshchat.agent.android.util.StringUtils;

import instagram.ViewType;

import kotlin.text.StringsKt;

import java.util.List;
import java.util.Objects;

public final class MessagePreviewHelper {
    
    /**
     * Bounds are inclusive, since isKnownMessageType tests min <= type <= max.
     */
    private static final IntRange assignmentTypes = new IntRange(1013, 1017);
    private static final IntRange statusChangeTypes = new IntRange(2001, 2017);
    private static final IntRange roundRobinTypes = new IntRange(3001, 3006);
    private static final IntRange freddyBotTypes = new IntRange(3301, 3316);
    private static final IntRange bundleTypes = new IntRange(11001, 11004);
    private static final IntRange autoResolveTypes = new IntRange(7001, 7003);
    private static final IntRange conversationEventTypes = new IntRange(9001, 9005);
    private static final IntRange ticketCreatedTypes = new IntRange(4001, 4009);
    private static final IntRange callEventTypes = new IntRange(10001, 10012);
    private static final IntRange authStatusTypes = new IntRange(6001, 6002);
    
    /**
     * These are HTML numeric character references, and each except the last ends with a space to
     * separate it from what follows.
     */
    private static final String ICON_IMAGE = "&#128247; ";
    private static final String ICON_VIDEO = "&#127909; ";
    private static final String ICON_ATTACHMENT = "&#128206; ";
    private static final String ICON_VOICE_MESSAGE = "&#127908; Voice Message ";
    private static final String ICON_UNKNOWN_ATTACHMENT = "&#10071;"; // &#10071; represents red exclamation
    private static final int PREVIEW_TEXT_LENGTH_MAX = 100;
    
    /**
     * Builds the preview data from the given list of {@link MessageFragment}
     * Fragments of unsupported types mark the preview as an unknown attachment
     *
     * @param fragments list of message fragments
     * @return {@link PreviewData}
     */
    private static PreviewData buildPreviewData(List<? extends MessageFragment> fragments, Context context, int viewType, Source source) {
        // Starts with every flag false and no labels or text. Each fragment then only sets flags
        // or overwrites fields.
        PreviewData previewData = new PreviewData(false, false, false, false, false, null, null, null, 255, null);
        if (fragments != null) {
            for (MessageFragment messageFragment : fragments) {
                fillPreviewData(messageFragment, previewData, context, viewType, source);
            }
        }
        return previewData;
    }
    
    /**
     * @param previewData preview data which contains the image, attachment, label data
     *                    to prefix the actual preview text
     * @return the preview string
     */
    private static String buildPreviewString(PreviewData previewData, Source source) {
        StringBuilder sb = new StringBuilder();
        // Prefixes are appended in a fixed order: image, voice, video, attachment, then the button
        // label, the dropdown label and finally the text.
        if (previewData.getHasPicture()) {
            sb.append(ICON_IMAGE);
        }
        
        if (previewData.getHasAudio()) {
            sb.append(ICON_VOICE_MESSAGE);
        }
        
        if (previewData.getHasVideo()) {
            sb.append(ICON_VIDEO);
        }
        
        if (previewData.getHasAttachment()) {
            sb.append(ICON_ATTACHMENT);
        }
        
        String buttonLabel = previewData.getButtonLabel();
        if (buttonLabel != null) {
            sb.append(buttonLabel);
        }
        
        String dropDownLabel = previewData.getDropDownLabel();
        if (dropDownLabel != null) {
            sb.append(dropDownLabel);
        }
        
        String previewText = previewData.getText();
        if (previewText != null) {
            sb.append(previewText);
        }
        
        // The unknown-attachment marker appears only when nothing else was appended, and never for
        // Instagram. That is why it has no trailing space.
        if (sb.length() == 0 && previewData.getHasUnknownAttachment() && source != Source.INSTA) {
            sb.append(ICON_UNKNOWN_ATTACHMENT);
        }
        
        return sb.toString();
    }
    
    public static final String getPreviewText(final Context context, final List<? extends MessageFragment> messageFragmentList, int viewType, Source source) {
        // An empty list gives "" at once. A null list is passed on, and buildPreviewData turns it
        // into empty data, which also builds "".
        boolean isListEmpty = messageFragmentList != null ? messageFragmentList.isEmpty() : false;
        return isListEmpty ? "" : buildPreviewString(buildPreviewData(messageFragmentList, context, viewType, source), source);
    }
    
    public static final void setInstaPreview(MessageFragment messageFragment, int viewType, PreviewData previewData, Context context) {
        // The ViewType objects are built only to read their int value. View types not listed leave
        // the preview text unchanged.
        if (viewType == new ViewType.TextMessage().getValue()) {
            String content = messageFragment.getContent();
            // Instagram text is cut to its first 100 characters.
            previewData.setText(content != null ? StringsKt.take(content, 100) : null);
        } else if (viewType == new ViewType.TextReply().getValue()) {
            String content = messageFragment.getContent();
            previewData.setText(content != null ? StringsKt.take(content, 100) : null);
        } else if (viewType == new ViewType.StoryReply().getValue()) {
            previewData.setText(context.getString(R.string.fc_insta_message_story_reply));
        } else if (viewType == new ViewType.Mention().getValue()) {
            previewData.setText(context.getString(R.string.fc_insta_user_mentioned_you));
        } else if (viewType == new ViewType.StoryMention().getValue()) {
            previewData.setText(context.getString(R.string.fc_insta_user_mentioned_you_in_post_story));
        }
    }
    
    // start: exposed methods
    
    /**
     * Find the appropriate status icons to show in the message
     *
     * @param message        Message for which status icon is to be shown
     * @param lastSeenMillis time up to which messages are seen, or 0 if unknown
     * @return resource id of the icon to show
     */
    public static final int getMessageIconRes(final Message message, final long lastSeenMillis) {
        // A failed upload always shows the failed icon
        if (message.getUploadState() == 999) {
            return R.drawable.hs__message_send_failed;
        }

        //Check for local message flag, if it is a new message created and not yet send, don't display a
        //Tick Icon for the message. If either message id exists or alias exists, we need to show the status
        // image.
        int iconResourceId = R.drawable.hs__message_status_in_progress;
        // No server id and a blank alias mean the message exists only locally, so it shows in
        // progress.
        if (message.getMessageId() == 0L && !StringUtils.isNotBlank(message.getAlias())) {
            return R.drawable.hs__message_status_in_progress;
        }
        
        // 0 means the last-seen time is unknown and the check is skipped. Example: lastSeenMillis
        // 1000 and createdMillis 900 show as seen, even when the stored status is Delivered.
        if (lastSeenMillis != 0L && lastSeenMillis >= message.getCreatedMillis()) {
            return R.drawable.hs_tick_seen;
        }
        // An InProgress status keeps the in-progress icon. Any status other than Read or Delivered
        // shows the sent icon.
        if (!Objects.equals(message.getStatus(), MessageStatus.InProgress.INSTANCE.getLabel())) {
            if (Objects.equals(message.getStatus(), MessageStatus.Read.INSTANCE.getLabel())) {
                return R.drawable.hs_tick_seen;
            } else if (Objects.equals(message.getStatus(), MessageStatus.Delivered.INSTANCE.getLabel())) {
                return R.drawable.hs_tick_unseen;
            } else {
                return R.drawable.hs__sent_icon;
            }
        }
        return iconResourceId;
    }
    
    /**
     * Returns true when the type falls in any of the ten ranges above. Example: 2002 and 10001 are
     * true, while 0 and 1000 are false.
     */
    public static final boolean isKnownMessageType(int type) {
        int min = assignmentTypes.getFirst();
        if (type <= assignmentTypes.getLast() && min <= type) {
            return true;
        } else {
            int min2;
            min2 = statusChangeTypes.getFirst();
            if (type <= statusChangeTypes.getLast() && min2 <= type) {
                return true;
            } else {
                int i = roundRobinTypes.getFirst();
                if (type <= roundRobinTypes.getLast() && i <= type) {
                    return true;
                } else {
                    int min3 = freddyBotTypes.getFirst();
                    if (type <= freddyBotTypes.getLast() && min3 <= type) {
                        return true;
                    } else {
                        int min4 = bundleTypes.getFirst();
                        if (type <= bundleTypes.getLast() && min4 <= type) {
                            return true;
                        } else {
                            int min5 = autoResolveTypes.getFirst();
                            if (type <= autoResolveTypes.getLast() && min5 <= type) {
                                return true;
                            } else {
                                int min6 = conversationEventTypes.getFirst();
                                if (type <= conversationEventTypes.getLast() && min6 <= type) {
                                    return true;
                                } else {
                                    int min7 = ticketCreatedTypes.getFirst();
                                    if (type <= ticketCreatedTypes.getLast() && min7 <= type) {
                                        return true;
                                    } else {
                                        int min8 = callEventTypes.getFirst();
                                        if (type <= callEventTypes.getLast() && min8 <= type) {
                                            return true;
                                        } else {
                                            int min9 = authStatusTypes.getFirst();
                                            return type <= authStatusTypes.getLast() && min9 <= type;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // end: exposed methods
    
    
    //start: core methods
    // Fills the preview data from a single message fragment
    public static final void fillPreviewData(final MessageFragment message, final PreviewData previewData, final Context context, final int viewType, final Source source) {
        int type = message.fragmentType;
        // A text fragment overwrites any earlier text, so the last text or phone fragment wins.
        // Non-Instagram text is cut to 100 characters.
        if (type == FragmentType.TEXT.asInt()) {
            if (source == Source.INSTA) {
                setInstaPreview(message, viewType, previewData, context);
            } else {
                String content = message.getContent();
                previewData.setText(content != null ? StringUtils.truncate(content, PREVIEW_TEXT_LENGTH_MAX) : null);
            }
        } else if (type == FragmentType.IMAGE.asInt()) {
            // True if any fragment is image
            previewData.setHasPicture(true);
        } else if (type == FragmentType.AUDIO.asInt()) {
            previewData.setHasAudio(true);
        } else if (type == FragmentType.VIDEO.asInt()) {
            previewData.setHasVideo(true);
        } else if (type == FragmentType.BUTTON.asInt()) {
            String buttonLabel = previewData.getButtonLabel();
            // Keeps the label of the first button fragment
            previewData.setButtonLabel(buttonLabel != null ? buttonLabel : StringUtils.truncate(((ButtonFragment) message).getLabel(), 40));
        } else if (type == FragmentType.DROPDOWN.asInt()) {
            // Keeps the label of the first dropdown fragment
            String dropDownLabel = previewData.getDropDownLabel();
            previewData.setDropDownLabel(dropDownLabel != null ? dropDownLabel : StringUtils.truncate(((DropDownFragment) message).getLabel(), 40));
        } else if (type == FragmentType.FILE.asInt()) {
            // True if any fragment is a file
            previewData.setHasAttachment(true);
        } else if (type == FragmentType.PHONE.asInt()) {
            // True if fragment is of call type
            previewData.setText(CallUtils.getCallStatusText(context, (CallFragment) message));
        } else {
            // True for unsupported fragment types
            previewData.setHasUnknownAttachment(true);
        }
    }
}
