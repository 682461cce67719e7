/*
 * Resolves the notification sound URI. It starts from the system default notification URI and
 * swaps in FileUtils' resource URI when one is returned, reporting any exception to CrashReporter
 * and keeping the default.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

public class RingtoneUtils {

    // Bundled notification sound, falling back to the system default notification sound
    public static Uri getNotificationSound(Context context) {
        Uri ringToneResourceURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            Uri tempUri = FileUtils.getResourceUri(context, 2131820548);

            if (tempUri != null) {
                ringToneResourceURI = tempUri;
            }
        } catch (Exception e){
            CrashReporter.recordException(e);
        }
        return ringToneResourceURI;
    }

}
