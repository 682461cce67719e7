/*
 * Translates a conversation's source string into reply editor types. getReplyTypeId picks the
 * single id for a reply, giving a private note precedence over the source. getReplyTypes builds
 * the selectable list: one channel entry for the source, then a private note entry when the
 * feature is on. Both methods map the same sources to the same ids, so a new source must be added
 * to both switches to stay consistent.
 */
package com.freshchat.agent.android.util;

import android.content.Context;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Conversation.Source;
import com.freshchat.agent.android.model.ReplyType;
import com.freshchat.agent.android.util.ReplyTypeId.EmailId;
import com.freshchat.agent.android.util.ReplyTypeId.FacebookMessengerId;
import com.freshchat.agent.android.util.ReplyTypeId.InstaDmId;
import com.freshchat.agent.android.util.ReplyTypeId.PrivateNoteId;
import com.freshchat.agent.android.util.ReplyTypeId.ReplyEditorDefaultId;
import com.freshchat.agent.android.util.ReplyTypeId.SmsId;
import com.freshchat.agent.android.util.ReplyTypeId.WhatsAppId;
import com.freshchat.agent.android.util.helper.PrivateNoteSupport;

import java.util.ArrayList;
import java.util.List;

public final class ReplyTypeResolver {

    /**
     * Stateless singleton; the private constructor keeps INSTANCE the only object.
     */
    public static final ReplyTypeResolver INSTANCE = new ReplyTypeResolver();

    private ReplyTypeResolver() { }

    /**
     * Example: a WhatsApp source with isPrivateNote false gives 2, and the same source with
     * isPrivateNote true gives 1. An unrecognised source, for which Source.get returns null, gives
     * 6.
     */
    public final int getReplyTypeId(String source, boolean isPrivateNote) {
        if (isPrivateNote) {
            return PrivateNoteId.INSTANCE.getId();
        }

        Source sourceType = Source.get(source);
        if (sourceType == null) {
            return ReplyEditorDefaultId.INSTANCE.getId();
        }

        switch (sourceType) {
            case WHATSAPP:
                return WhatsAppId.INSTANCE.getId();
            case INSTA:
                return InstaDmId.INSTANCE.getId();
            case FB_NATIVE:
                return FacebookMessengerId.INSTANCE.getId();
            case SMS:
                return SmsId.INSTANCE.getId();
            case EMAIL:
                return EmailId.INSTANCE.getId();
            // Sources outside the five handled channels share the default editor id.
            default:
                return ReplyEditorDefaultId.INSTANCE.getId();
        }
    }

    /**
     * The list is never empty. It holds exactly one channel entry, plus the private note entry
     * when hasPrivateNoteFeature is true, so its size is 1 or 2.
     */
    public final List<ReplyType> getReplyTypes(Context context, String source) {
        List<ReplyType> replyTypes = new ArrayList<>();
        Source sourceType = Source.get(source);
        if (sourceType == null) {
            // A null Source and an unhandled Source both fall back to the generic channel title
            // and icon.
            String title = context.getString(R.string.reply_editor_default);
            replyTypes.add(createReplyType(title, R.drawable.ic_reply_channel, ReplyEditorDefaultId.INSTANCE.getId()));

        } else {
            switch (sourceType) {
                case WHATSAPP:
                    String title = context.getString(R.string.str_whatsapp);
                    replyTypes.add(createReplyType(title, R.drawable.ic_reply_whatsapp, WhatsAppId.INSTANCE.getId()));
                    break;

                case INSTA:
                    title = context.getString(R.string.str_insta_dm);
                    replyTypes.add(createReplyType(title, R.drawable.ic_reply_insta, InstaDmId.INSTANCE.getId()));
                    break;

                case FB_NATIVE:
                    title = context.getString(R.string.str_facebook_messenger);
                    replyTypes.add(createReplyType(title, R.drawable.ic_reply_facebook, FacebookMessengerId.INSTANCE.getId()));
                    break;

                case SMS:
                    title = context.getString(R.string.str_sms);
                    replyTypes.add(createReplyType(title, R.drawable.ic_reply_sms, SmsId.INSTANCE.getId()));
                    break;

                case EMAIL:
                    title = context.getString(R.string.str_email);
                    replyTypes.add(createReplyType(title, R.drawable.ic_reply_email, EmailId.INSTANCE.getId()));
                    break;

                default:
                    title = context.getString(R.string.reply_editor_default);
                    replyTypes.add(createReplyType(title, R.drawable.ic_reply_channel, ReplyEditorDefaultId.INSTANCE.getId()));

            }
        }

        // Appended after the channel entry, so the channel type always comes first in the list.
        if (PrivateNoteSupport.hasPrivateNoteFeature()) {
            String title = context.getString(R.string.private_note);
            replyTypes.add(createReplyType(title, R.drawable.ic_reply_note, PrivateNoteId.INSTANCE.getId()));
        }

        return replyTypes;
    }

    private final ReplyType createReplyType(String title, int iconId, int typeId) {
        return new ReplyType(title, iconId, typeId);
    }
}
