/*
 * Builds an ACTION_SEND text/plain intent whose text is a conversation link. The link's domain
 * comes from the account's secure domain while the session is valid, from the saved Domain's web
 * URL otherwise, and from AuthUrls.getDomain as a last resort. Invalid input or any failure yields
 * null.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.content.Intent;

import app.hotline.network.AuthUrls;
import com.freshchat.agent.android.model.Domain;
import com.freshchat.agent.android.repository.AccountRepository;

public class ShareIntentUtils {

    public static Intent createConversationShareIntent(Context context, long appId, long conversationId) {
        // Zero or negative ids, or a null context, return null without touching the repository.
        if (context != null && appId > 0 && conversationId > 0) {
            try {
                AccountRepository accountRepository = AccountRepository.getInstance(context);
                String backendDomain;
                if (accountRepository.isSessionValid()) {
                    backendDomain = accountRepository.getSecureDomainUrl();
                } else {
                    Domain savedDomain = AuthUrls.findDomain(context);
                    if (savedDomain != null) {
                        backendDomain = savedDomain.getWebUrl();
                    } else {
                        backendDomain = null;
                    }
                }
                // Blank as well as null backend domains fall through to AuthUrls.getDomain.
                String domain = StringUtils.isBlank(backendDomain)
                        ? AuthUrls.getDomain(context) : backendDomain;
                String app = String.valueOf(appId);
                String conversation = String.valueOf(conversationId);
                // For appId 12 and conversationId 345, the text becomes the domain followed by
                // /a/12/open/conversation/345.
                String convLink = "{{domain}}/a/{{app_id}}/open/conversation/{{conversation_id}}"
                        .replace("{{domain}}", domain)
                        .replace("{{app_id}}", app)
                        .replace("{{conversation_id}}", conversation);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, convLink);
                shareIntent.setType("text/plain");
                return shareIntent;
            } catch (Exception e) {
                CrashReporter.recordException(e);
                return null;
            }
        }
        return null;
    }
}
