/*
 * Implements MessageRepository by turning messages and attachments into request payloads for
 * ConversationDetailApi, which makes the HTTP calls. Every method passes its continuation straight
 * through and returns whatever the API method returns. sendMessage, addReaction, uploadAttachment
 * and removeReaction build payloads, while the two fetch methods forward their arguments
 * unchanged.
 */
package com.freshchat.agent.android.repository;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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

public final class MessageRepositoryImpl implements MessageRepository {

    private final ConversationDetailApi api;

    public MessageRepositoryImpl(ConversationDetailApi api) {
        this.api = api;
    }

    /**
     * Copies the creation time, user type, name, id and channel, then attaches the message itself.
     * The single conversation id goes as a one-element list of strings, so conversation 981
     * becomes ["981"].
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
    public Object fetchEmailConfig(Continuation<? super EmailConfigResponse> continuation) {
        return api.fetchEmailConfig(continuation);
    }

    @Override
    public Object fetchQuotedText(long convId, String quotedTextHash, Continuation<? super QuotedText> continuation) {
        return api.fetchQuotedText(convId, quotedTextHash, continuation);
    }

    @Override
    public Object sendMessage(Message message, Continuation<? super SendMessageResponse> continuation) {
        return api.sendMessage(buildSendRequest(message), continuation);
    }

    @Override
    public Object addReaction(Message message, Continuation<? super ReactionResponse> continuation) {
        // Targets one conversation and one message, with a single emoji entry built as Emoji(null,
        // 1, null).
        ReactLikePayLoad payLoad = new ReactLikePayLoad(
                CollectionsKt.listOf(Long.valueOf(message.getConversationId())),
                message.getMessageId(),
                CollectionsKt.listOf(new ReactLikePayLoad.Emoji(null, 1, null))
        );
        return api.addReaction(payLoad, continuation);
    }

    @Override
    public Object uploadAttachment(FileFragment attachment, Continuation<? super FileUploadResponse> continuation) {
        // The attachment content is used as a file path, and the whole file is sent as
        // application/octet-stream under the form field 'file'.
        File file = new File(attachment.getContent());
        RequestBody requestFile = RequestBody.create(MediaType.get("application/octet-stream"), file);
        // addUnsafeNonAscii, used below, lets the file name contain non-ASCII characters that
        // Headers.Builder.add would reject.
        Headers.Builder headersBuilder = new Headers.Builder();
        // The header value is built by hand from the file name, which is quoted.
        headersBuilder.addUnsafeNonAscii("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\"");
        Headers headers = headersBuilder.build();
        MultipartBody.Part body = MultipartBody.Part.create(headers, requestFile);

        ConversationDetailApi api = this.api;
        String fileName = attachment.getFileName2();
        // A missing name becomes an empty string, so the name part is still sent.
        if (fileName == null) {
            fileName = "";
        }
        // Because of mask 13, the helper replaces the null forEmail with 'true' and sends both
        // flags as false. The null handler keeps the helper from throwing.
        return ConversationDetailApi.ConversationDetailApiDefaultImpls.uploadAttachmentForEmailWithDefaults(api, null, fileName, false, false, body, continuation, 13, null);
    }

    @Override
    public Object removeReaction(
            List<Long> conversationIds,
            long messageId,
            Reaction reaction,
            Continuation<? super ReactionResponse> continuation
    ) {
        // Wraps the reaction's id and agent ids in one React entry, together with the given
        // conversation ids and message id.
        return api.removeReaction(
                new RemoveReactionPayLoad(conversationIds, messageId, CollectionsKt.listOf(new RemoveReactionPayLoad.React(reaction.getId(), reaction.getAgentIds()))),
                continuation
        );
    }
}
