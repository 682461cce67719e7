package com.freshchat.agent.android.util;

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
}
