/*
 * Declares the Retrofit endpoints used by a conversation's detail view: file upload, reply, adding
 * and removing reactions, the email config and quoted email text. Each method takes a trailing
 * kotlin Continuation and returns Object, which is how a Kotlin suspend function looks from Java,
 * and Retrofit runs it as a coroutine call. The nested class fills default values for
 * uploadAttachmentForEmail according to a bit mask, and MessageRepositoryImpl goes through it for
 * uploads.
 */
package com.freshchat.agent.android.repository;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import com.freshchat.agent.android.model.FileUploadResponse;
import com.freshchat.agent.android.model.freshsales.QuotedText;
import com.freshchat.agent.android.model.instagram.ReactLikePayLoad;
import com.freshchat.agent.android.model.instagram.ReactionResponse;
import com.freshchat.agent.android.model.instagram.RemoveReactionPayLoad;
import com.freshchat.agent.android.model.message.fragment.email.response.EmailConfigResponse;
import com.freshchat.agent.android.reqres.model.SendMessageRequest;
import com.freshchat.agent.android.reqres.model.SendMessageResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ConversationDetailApi {

    /**
     * forEmail goes as a query parameter. The name and the two flags go as separate parts, and the
     * file goes as a part that the caller builds.
     */
    @Multipart
    @POST("/app/file/upload")
    Object uploadAttachmentForEmail(@Query("forEmail") String forEmail,
                                    @Part("name") String fileName,
                                    @Part("isShared") boolean isShared,
                                    @Part("markForQuickAccess") boolean markForQuickAccess,
                                    @Part MultipartBody.Part file, Continuation<? super FileUploadResponse> continuation);


    @PUT("/app/agent/inbox/conversation/reply")
    Object sendMessage(@Body SendMessageRequest request, Continuation<? super SendMessageResponse> continuation);

    @POST("/app/agent/inbox/message/reaction")
    Object addReaction(@Body ReactLikePayLoad payLoad, Continuation<? super ReactionResponse> continuation);

    @GET("/app/public/settings/integrations/email/config/fetch")
    Object fetchEmailConfig(Continuation<? super EmailConfigResponse> continuation);

    @GET("/app/agent/inbox/conversation/email/quoted")
    Object fetchQuotedText(@Query("convId") long convId, @Query("fileHash") String quotedTextHash, Continuation<? super QuotedText> continuation);

    /**
     * Adding a reaction uses POST and removing one uses PATCH, both on the same path.
     */
    @PATCH("/app/agent/inbox/message/reaction")
    Object removeReaction(@Body RemoveReactionPayLoad payLoad, Continuation<? super ReactionResponse> continuation);

    final class ConversationDetailApiDefaultImpls {
        // Fills in the default arguments whose bits are set in mask.
        public static Object uploadAttachmentForEmailWithDefaults(ConversationDetailApi conversationDetailApi, String forEmail, String fileName, boolean isShared, boolean markForQuickAccess, MultipartBody.Part part, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadAttachmentForEmail");
            } else {
                // Bit 1 replaces forEmail with 'true', bit 4 sets isShared to false and bit 8 sets
                // markForQuickAccess to false. Bit 2 is not read, so fileName always passes
                // through. For example, mask 13 (1+4+8) sends 'true' with both flags false.
                return conversationDetailApi.uploadAttachmentForEmail((mask & 1) != 0 ? "true" : forEmail, fileName, (mask & 4) != 0 ? false : isShared, (mask & 8) != 0 ? false : markForQuickAccess, part, continuation);
            }
        }
    }
}
