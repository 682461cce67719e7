package com.freshchat.agent.android.repository;

import Y7.y_2;

import com.freshchat.agent.android.model.FileUploadResponse;
import com.freshchat.agent.android.model.freshsales.QuotedText;
import com.freshchat.agent.android.model.instagram.ReactLikePayLoad;
import com.freshchat.agent.android.model.instagram.ReactionResponse;
import com.freshchat.agent.android.model.instagram.RemoveReactionPayLoad;
import com.freshchat.agent.android.model.message.fragment.email.response.EmailConfigResponse;
import com.freshchat.agent.android.reqres.model.SendMessageRequest;
import com.freshchat.agent.android.reqres.model.SendMessageResponse;

/**
 * Every endpoint takes a continuation as its last argument and returns Object.
 */
public interface ConversationDetailApi {

    @w8.l_2
    @w8.o_2("/app/file/upload")
    Object uploadAttachmentForEmail(@w8.t_2("forEmail") String forEmail,
                                    @w8.q_2("name") String fileName,
                                    @w8.q_2("isShared") boolean isShared,
                                    @w8.q_2("markForQuickAccess") boolean markForQuickAccess,
                                    @w8.q_2 y_2.c_2 file, s7.d_2<? super FileUploadResponse> continuation);


    @w8.p_2("/app/agent/inbox/conversation/reply")
    Object sendMessage(@w8.a_2 SendMessageRequest request, s7.d_2<? super SendMessageResponse> continuation);

    @w8.o_2("/app/agent/inbox/message/reaction")
    Object addReaction(@w8.a_2 ReactLikePayLoad payLoad, s7.d_2<? super ReactionResponse> continuation);

    @w8.f_2("/app/public/settings/integrations/email/config/fetch")
    Object fetchEmailConfig(s7.d_2<? super EmailConfigResponse> continuation);

    @w8.f_2("/app/agent/inbox/conversation/email/quoted")
    Object fetchQuotedText(@w8.t_2("convId") long convId, @w8.t_2("fileHash") String quotedTextHash, s7.d_2<? super QuotedText> continuation);

    @w8.n_2("/app/agent/inbox/message/reaction")
    Object removeReaction(@w8.a_2 RemoveReactionPayLoad payLoad, s7.d_2<? super ReactionResponse> continuation);

    final class ConversationDetailApiDefaultImpls {
        // Fills in the default arguments whose bits are set in mask.
        public static Object uploadAttachmentForEmailWithDefaults(ConversationDetailApi conversationDetailApi, String forEmail, String fileName, boolean isShared, boolean markForQuickAccess, y_2.c_2 part, s7.d_2 continuation, int mask, Object handler) {
            // A non-null handler always throws, so callers must pass null.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadAttachmentForEmail");
            } else {
                // Bit 1 forces forEmail to "true", bit 4 sets isShared to false, and bit 8 sets
                // markForQuickAccess to false. Bit 2 is not checked, so fileName always passes
                // through. A mask of 13 = 1 + 4 + 8 applies all three.
                return conversationDetailApi.uploadAttachmentForEmail((mask & 1) != 0 ? "true" : forEmail, fileName, (mask & 4) != 0 ? false : isShared, (mask & 8) != 0 ? false : markForQuickAccess, part, continuation);
            }
        }
    }
}
