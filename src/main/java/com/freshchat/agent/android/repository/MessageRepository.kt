package com.freshchat.agent.android.repository;

import com.freshchat.agent.android.model.FileUploadResponse;
import com.freshchat.agent.android.model.freshsales.QuotedText;
import com.freshchat.agent.android.model.instagram.Reaction;
import com.freshchat.agent.android.model.instagram.ReactionResponse;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.model.message.fragment.email.response.EmailConfigResponse;
import com.freshchat.agent.android.reqres.model.SendMessageResponse;

import java.util.List;

/**
 * Message operations, each ending with a continuation. addReaction takes the conversation id from
 * the message, while removeReaction takes the ids from the caller.
 */
public interface MessageRepository {
    Object sendMessage(Message message, s7.d_2<? super SendMessageResponse> continuation);
    Object uploadAttachment(FileFragment fileFragment, s7.d_2<? super FileUploadResponse> continuation);
    Object fetchEmailConfig(s7.d_2<? super EmailConfigResponse> continuation);
    Object fetchQuotedText(long convId, String quotedTextHash, s7.d_2<? super QuotedText> continuation);
    Object addReaction(Message message, s7.d_2<? super ReactionResponse> continuation);
    Object removeReaction(List<Long> conversationIds, long messageId, Reaction reaction, s7.d_2<? super ReactionResponse> continuation);
}
