package com.freshchat.agent.android.util;

import android.text.util.Linkify;

import android.text.SpannableString;

import android.content.Context;

import android.content.ActivityNotFoundException;

import android.app.Activity;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Links into the app: conversation links of the form {domain}/a/{app_id}/open/conversation/{id}
 * (see ShareIntentUtils), and the app's own freshchat:// scheme.
 */
public class DeepLinkUtils {

    public static boolean isFreshchatUrl(String url) {
        return url != null && url.startsWith("freshchat://");
    }

    public static boolean isViewIntentForFreshchat(Intent intent) {
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
    }

    public static boolean isConversationLink(Intent intent) {
        if (!isViewIntentForFreshchat(intent)) {
            return false;
        }
        List<String> segments = intent.getData().getPathSegments();
        int size = segments.size();
        return size >= 3 && "open".equals(segments.get(size - 3)) && "conversation".equals(segments.get(size - 2));
    }

    public static long getConversationIdFromIntent(Intent intent) {
        Uri data = intent.getData();
        try {
            return Long.parseLong(data.getLastPathSegment());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * An FAQ article link of the app's own scheme (see app.deeplink.DeeplinkType).
     */
    public static boolean isFaqArticleDeeplink(Uri uri) {
        return uri != null && "freshchat".equals(uri.getScheme()) && "faq".equals(uri.getHost())
                && uri.getPathSegments().contains("article");
    }

    /**
     * Opens a link from a message: the app's own links in the app, others where the system
     * sends them.
     */
    public static void openDeepLink(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logError("HOTLINE", e.toString());
        }
    }

    /**
     * The text with its web links, email addresses and phone numbers made tappable.
     */
    public static CharSequence linkifyText(Context context, String text) {
        SpannableString linked = new SpannableString(text);
        Linkify.addLinks(linked, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        return linked;
    }
}
