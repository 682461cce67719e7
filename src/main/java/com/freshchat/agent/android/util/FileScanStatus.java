/*
 * Maps server file-scan codes to three states, two of which carry a string resource for an alert
 * message. A blank or unrecognised code becomes PENDING, so an unknown status still gets the
 * pending warning instead of opening without one.
 */
package com.freshchat.agent.android.util;

import android.content.Context;

import com.freshchat.agent.android.R;

public enum FileScanStatus {

    PENDING("AV_PENDING", R.string.dialog_pending_message),
    SAFE("SAFE_FILE"),
    MALWARE("FILE_ATTACHMENT_ERROR_CODE_MALWARE", R.string.dialog_malware_message);

    private static final FileScanStatus DEFAULT_FILE_SCAN_STATUS = PENDING;

    private final String serverCode;
    private final int displayMsgStringResId;

    FileScanStatus(String serverCode) {
        // -1 marks that there is no message; getDisplayMessage returns null for it.
        this(serverCode, -1);
    }

    FileScanStatus(String serverCode, int displayMsgStringResId) {
        this.serverCode = serverCode;
        this.displayMsgStringResId = displayMsgStringResId;
    }

    public static FileScanStatus getFileSecurityStatus(String fileScanStatus) {
        if(StringUtils.isBlank(fileScanStatus)) {
            return DEFAULT_FILE_SCAN_STATUS;
        }
        FileScanStatus[] statuses = FileScanStatus.values();
        FileScanStatus result = DEFAULT_FILE_SCAN_STATUS;
        for(FileScanStatus status : statuses) {
            // Matching ignores case, so "safe_file" gives SAFE, while an unmatched code such as
            // "CLEAN" keeps the PENDING default.
            if (status.serverCode.equalsIgnoreCase(fileScanStatus)) {
                result = status;
                break;
            }
        }
        return result;
    }

    public String getDisplayMessage(Context context) {
        return this.displayMsgStringResId < 0 ? null :
                context.getString(this.displayMsgStringResId);
    }

    public boolean shouldShowAlert() {
        // SAFE is the only state that opens without an alert.
        return this == PENDING || this == MALWARE;
    }
}
