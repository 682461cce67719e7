/*
 * A Gson-mapped error payload that exposes the server's error code string and carries an
 * ErrorMessageCode that callers attach afterwards through the setter.
 */
package app.hotline.network;

import com.freshchat.agent.android.util.ErrorMessageCode;
import com.google.gson.annotations.SerializedName;

public class ApiError {

    private int code;
    private String errorMessage;
    /**
     * The JSON key is errorCode, which differs from the field name.
     */
    @SerializedName("errorCode")
    private String errorCodeStr;

    private ErrorMessageCode errorMessageCode;

    public String getErrorCodeStr() {
        return errorCodeStr;
    }

    public ErrorMessageCode getErrorMessageCode() {
        return errorMessageCode;
    }

    public void setErrorMessageCode(ErrorMessageCode errorMessageCode) {
        this.errorMessageCode = errorMessageCode;
    }
}
