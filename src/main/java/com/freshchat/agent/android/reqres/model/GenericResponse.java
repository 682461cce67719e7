/*
 * Success or failure result made of a success flag, an error message and error codes. The flag and
 * the codes also have setters.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.util.ErrorMessageCode;

public class GenericResponse {

    /**
     * Until it is set, isSuccess returns false, the boolean default.
     */
    private boolean success;
    private String errorMessage;
    private ErrorMessageCode errorMessageCodes;

    public String getErrorMessage() {
        return errorMessage;
    }

    public ErrorMessageCode getErrorMessageCodes() {
        return errorMessageCodes;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMessageCodes(ErrorMessageCode errorMessageCodes) {
        this.errorMessageCodes = errorMessageCodes;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
