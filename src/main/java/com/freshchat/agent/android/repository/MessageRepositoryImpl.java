package com.freshchat.agent.android.repository;

import Y7.C_2;
import Y7.u_2;
import Y7.x_2;
import Y7.y_2;

import com.freshchat.agent.android.model.FileUploadResponse;
import com.freshchat.agent.android.model.freshsales.QuotedText;
import com.freshchat.agent.android.model.instagram.ReactLikePayLoad;
import com.freshchat.agent.android.model.instagram.Reaction;
import com.freshchat.agent.android.model.instagram.ReactionResponse;
import com.freshchat.agent.android.model.instagram.RemoveReactionPayLoad;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.model.message.fragment.email.response.EmailConfigResponse;
import com.freshchat.agent.android.reqres.model.SendMessageRequest;
import com.freshchat.agent.android.reqres.model.SendMessageResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps Message objects to ConversationDetailApi requests. It holds no state besides api.
 */
public final class MessageRepositoryImpl implements MessageRepository {

    private final ConversationDetailApi api;

    public MessageRepositoryImpl(ConversationDetailApi api) {
        this.api = api;
    }

    /**
     * The request always carries exactly one conversation id, converted to a string.
     */
    private final SendMessageRequest buildSendRequest(Message message) {
        SendMessageRequest request = new SendMessageRequest();
        request.setCreatedMillis(message.getCreatedMillis());
        request.setMessageUserType(message.getMessageUserType());
        request.setMessageUserName(message.getMessageUserName());
        request.setMessageUserId(message.getMessageUserId());
        request.setChannelId(message.getChannelId());
        request.setMessage(message);

        List<String> conversationIds = new ArrayList<>();
        conversationIds.add(String.valueOf(message.getConversationId()));
        request.setConversationIds(conversationIds);

        return request;
    }

    @Override
    public Object fetchEmailConfig(s7.d_2<? super EmailConfigResponse> continuation) {
        return api.fetchEmailConfig(continuation);
    }

    @Override
    public Object fetchQuotedText(long convId, String quotedTextHash, s7.d_2<? super QuotedText> continuation) {
        return api.fetchQuotedText(convId, quotedTextHash, continuation);
    }

    @Override
    public Object sendMessage(Message message, s7.d_2<? super SendMessageResponse> continuation) {
        return api.sendMessage(buildSendRequest(message), continuation);
    }

    @Override
    public Object addReaction(Message message, s7.d_2<? super ReactionResponse> continuation) {
        ReactLikePayLoad payLoad = new ReactLikePayLoad(
                q7.q_2.b(u7.b_2.d(message.getConversationId())),
                message.getMessageId(),
                q7.q_2.b(new ReactLikePayLoad.Emoji(null, 1, null))
        );
        return api.addReaction(payLoad, continuation);
    }

    @Override
    public Object uploadAttachment(FileFragment attachment, s7.d_2<? super FileUploadResponse> continuation) {
        // getContent is read as a local file path.
        File file = new File(attachment.getContent());
        C_2 requestFile = C_2.a.a(x_2.e.b("application/octet-stream"), file);
        u_2.a_2 headersBuilder = new u_2.a_2();
        // The header value is built by hand from the file name.
        headersBuilder.e("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName());
        u_2 headers = headersBuilder.f();
        y_2.c_2 body = y_2.c_2.c.a(headers, requestFile);

        ConversationDetailApi api = this.api;
        String fileName = attachment.getFileName2();
        // A null file name is sent as an empty string.
        if (fileName == null) {
            fileName = "";
        }
        // Mask 13 sets bits 1, 4 and 8, so forEmail becomes "true" and both flags become false.
        // The null passed for forEmail is never used.
        return ConversationDetailApi.ConversationDetailApiDefaultImpls.uploadAttachmentForEmailWithDefaults(api, null, fileName, false, false, body, continuation, 13, null);
    }

    @Override
    public Object removeReaction(
            List<Long> conversationIds,
            long messageId,
            Reaction reaction,
            s7.d_2<? super ReactionResponse> continuation
    ) {
        return api.removeReaction(
                new RemoveReactionPayLoad(conversationIds, messageId, q7.q_2.b(new RemoveReactionPayLoad.React(reaction.getId(), reaction.getAgentIds()))),
                continuation
        );
    }
}
