package com.freshchat.agent.android.util;

import android.os.Build;

public class SoundUtils {

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The per-conversation sound setting lives in the notification channel from Oreo on.
     */
    public static boolean isSoundAvailable() {
        return isOreoOrLater();
    }

    /**
     * The security provider is updated through Play services on releases before Lollipop MR1.
     */
    public static boolean shouldInstallProvider() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
