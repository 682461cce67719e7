package com.freshchat.agent.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Remote config "UnsupportedFragmentErrorMessages": the text shown for a message fragment the app
 * cannot display, matched by the fragment's original type or its content type.
 */
public class UnsupportedFragmentConfig {

    @SerializedName("errorMessages")
    private List<ErrorMessage> errorMessages;

    public ErrorMessage getErrorMessage(Integer originalType, String contentType) {
        if (errorMessages == null) {
            return null;
        }
        for (ErrorMessage errorMessage : errorMessages) {
            if ((originalType != null && originalType.equals(errorMessage.fragmentType))
                    || (contentType != null && contentType.equals(errorMessage.contentType))) {
                return errorMessage;
            }
        }
        return null;
    }

    public CharSequence getMessageText(ErrorMessage errorMessage) {
        return errorMessage.message;
    }

    public static class ErrorMessage {
        @SerializedName("fragmentType")
        private Integer fragmentType;
        @SerializedName("contentType")
        private String contentType;
        @SerializedName("message")
        private String message;
    }
}
