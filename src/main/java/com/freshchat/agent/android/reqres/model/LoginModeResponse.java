/*
 * Reads the login mode that a server returns under the JSON key "versionEnum", along with a
 * success flag, and maps mode strings onto the Mode enum, with V2 as the fallback.
 */
package com.freshchat.agent.android.reqres.model;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

public class LoginModeResponse {
    @SerializedName("versionEnum")
    private String mode;
    private boolean success;

    private static Mode defaultMode = LoginModeResponse.Mode.V2;

    public static Mode getDefaultMode() {
        return defaultMode;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Needs both the success flag and a non-empty mode, so a successful reply with a blank mode is
     * still invalid.
     */
    public boolean isValidMode() {
        return success && !TextUtils.isEmpty(mode);
    }

    public enum Mode {
        V1("V1"),
        V2("V2"),
        NO_APP("NO_APP");

        String modeStr;

        Mode(String mode) {
            this.modeStr = mode;
        }

        /**
         * Empty or unrecognised input returns the default, and the match is case-sensitive, so
         * "v1" yields V2 rather than V1.
         */
        public static Mode getModeFromStr(String modeStr) {
            if (TextUtils.isEmpty(modeStr)) {
                return defaultMode;
            }
            for (Mode mode : Mode.values()) {
                if (TextUtils.equals(modeStr, mode.modeStr)) {
                    return mode;
                }
            }
            return defaultMode;
        }
    }
}
