/*
 * Maps each client-side error to a numeric code, an optional server error string and a string
 * resource for its user-facing text. A server response string becomes a constant through
 * getErrorCode(String, default), and a number becomes one through getErrorForCode; getErrorMessage
 * then builds the shown text and needs a Context to resolve the resource. Both lookups scan
 * values() in declaration order and return the first match, so the order of constants decides
 * ties. Constants made with the two-argument constructor have no server string and can only be
 * found by number.
 */
package com.freshchat.agent.android.util;

import android.content.Context;

import com.freshchat.agent.android.R;

public enum ErrorMessageCode {
    /**
     * Codes 100 to 116 cover login; many constants share one message resource, so the appended
     * number is what tells them apart on screen.
     */
    ERROR_LOGIN_DOMAIN_CONFIG_MISSING_MESSAGE(100, "ERR_LOGIN_DOMAIN_CONFIG_MISSING", R.string.fch_error_login),
    ERROR_LOGIN_DEFAULT_MESSAGE(101, "ERR_LOGIN_DEFAULT", R.string.fch_error_login_default_message),
    ERROR_RESETTING_PASSWORD_DEFAULT_MESSAGE(102, "ERR_RESET_PASSWORD_DEFAULT", R.string.fch_error_reset_password),
    ERROR_LOGIN_BAD_CREDENTIALS(103, "ERR_LOGIN_BAD_CREDENTIALS", R.string.fch_error_user_bad_credentials),
    ERROR_LOGIN_NO_APPS(104, "ERR_LOGIN_NO_APPS", R.string.fch_error_login_default_message),
    ERROR_NO_EMAIL_PROVIDED(105, "ERR_NO_EMAIL_PROVIDED", R.string.fch_error_login_default_message),
    ERROR_LOGIN_UNKNOWN(106, "ERR_UNKNOWN", R.string.fch_error_unknown_msg),
    ERROR_ACCOUNT_DETAILS_UNKNOWN(107, R.string.fch_error_login_default_message),
    ERROR_FETCHING_ACCOUNTS(108, R.string.fch_error_login_default_message),
    ERROR_NO_ACCOUNTS_AVAILABLE(109, R.string.fch_error_login_default_message),
    ERROR_SHOWING_ACCOUNTS_CHOOSER(110, R.string.fch_error_login_default_message),
    ERROR_LOGIN_USER_DEACTIVATED(111, "ERR_LOGIN_USER_DEACTIVATED", R.string.fch_error_login_default_message),
    ERROR_NO_ACTIVE_ACCOUNTS_AVAILABLE(112, R.string.fch_error_login_default_message),
    ERROR_LOGIN_LOCAL_DEFAULT_MESSAGE(113, R.string.fch_error_login_default_message),
    ERROR_NO_INTERNET_CONNECTION(114, R.string.fch_error_no_network),
    ERROR_LOADING_IN_MEMORY_CACHE(115, R.string.fch_error_loading_in_memory_cache),
    ERROR_ALL_ACCOUNTS_MIGRATED(116, "ERR_LOGIN_ALL_ACCOUNTS_MIGRATED", R.string.fch_error_login_default_message),

    REGION_API_DEFAULT_ERROR(154, R.string.fch_error_unknown_msg),
    INVALID_REDIRECTION_ERROR(155, R.string.fch_error_invalid_redirection_message),
    REDIRECTION_UNKNOWN_ERROR(158, R.string.fch_error_login_default_message),
    REDIRECTION_INVALID_ERROR(159, R.string.fch_error_login_default_message),
    INVALID_EMAIL(160, R.string.fch_error_invalid_email),
    ERROR_FINDING_DOMAIN(161, R.string.fch_error_finding_domain_error_message),
    LOGIN_MODE_UNKNOWN_ERROR(162, R.string.fch_single_domain_error),
    ERROR_CONSENT_REQUIRED(163, R.string.fch_error_consent_user_activation_failed),
    ERROR_INVALID_DOMAIN_FROM_SERVER(164, "INVALID_DOMAIN", R.string.fch_error_invalid_account),
    ERROR_INVALID_DEEPLINK_FROM_SERVER(165, "INVALID_DEEPLINK", R.string.fch_error_invalid_deeplink),
    ERROR_HELPDESK_URL_EMPTY(166, R.string.fch_error_helpdesk_url_subtitle),
    ERROR_HELPDESK_URL_INVALID(167, R.string.fch_error_invalid_account),
    ERROR_EMAIL_EMPTY(168, R.string.fch_error_email_required_message),

    /*** Authorization Errors ***/
    ERROR_INVALID_REDIRECT_URI(200, "INVALID_REDIRECT_URI", R.string.fch_error_unknown_msg),
    /**
     * This shares code 200 with the constant above it, so getErrorForCode(200) always returns the
     * earlier ERROR_INVALID_REDIRECT_URI; this one is reached by its server string
     * "UNABLE_TO_ALLOCATE_DAY_PASS" or by direct reference.
     */
    ERROR_UNABLE_TO_ALLOCATE_DAY_PASS(200, "UNABLE_TO_ALLOCATE_DAY_PASS", R.string.fch_error_unable_to_allocate_day_passes),
    ERROR_INVALID_LOGIN_REQUEST(201, "INVALID_LOGIN_REQUEST", R.string.fch_error_unknown_msg),
    ERROR_FRESHID_FAILURE(202, "FRESHID_FAILURE", R.string.fch_error_unknown_msg),
    ERROR_NO_ACCESS_TO_DOMAIN(204, "NO_ACCESS_TO_DOMAIN", R.string.fch_error_unknown_msg),
    ERROR_TOKEN_API_DEFAULT(205, R.string.fch_error_unknown_msg),
    ERROR_AUTH_CODE_EXPIRED(206, "INVALID_AUTH_CODE", R.string.fch_error_unknown_msg),
    ERROR_INVALID_CODE_VERIFIER(207, "INVALID_CODE_VERIFIER", R.string.fch_error_unknown_msg),

    ERROR_CONVERSATION_DOES_NOT_EXIST(300, R.string.fch_error_conversation_does_not_exist),
    ERROR_CONVERSATION_DOMAIN_UNKNOWN(301, R.string.fch_error_loading_conversation),
    ERROR_CONVERSATION_ID_MISSING(302, R.string.fch_error_conversation_does_not_exist),
    ERROR_CONVERSATION_ID_INVALID(303, R.string.fch_error_conversation_does_not_exist),
    ERROR_GENERATING_SHARABLE_URL(304, R.string.fch_error_generating_sharable_url),

    ERROR_GENERATING_UNIQUE_NOTIF_ID(400, R.string.fch_error_invalid_redirection_message),
    ERROR_NOTIF_ID_MISSING(401, R.string.fch_error_invalid_redirection_message),
    ERROR_NOTIF_TYPE_MISSING(402, R.string.fch_error_invalid_redirection_message),
    ERROR_NOTIF_PAYLOAD_MISSING(403, R.string.fch_error_invalid_redirection_message),
    ERROR_NOTIF_UPDATE_PREF_ERROR(404, R.string.fch_error_invalid_redirection_message),

    ERROR_FILE_SIZE_LIMIT_EXCEEDED(413, "FILE_SIZE_EXCEEDED", R.string.fch_error_file_size_exceeded),
    ERROR_QUICK_ACCESS_FEATURE_LIMIT_EXCEEDED(414, "FEATURE_LIMIT_EXCEEDED", R.string.fch_error_limit_exceeded),
    ERROR_UNSUPPORTED_FILE_FORMAT(415, "UNSUPPORTED_MEDIA_TYPE", R.string.fch_error_unsupported_file_format),
    ERROR_MALWARE_DETECTED(416, "MALWARE_FILE", R.string.fch_error_malware_detected),
    ERROR_FILE_NOT_PRESENT(417, "FILE_NOT_PRESENT", R.string.fch_error_file_not_present),

    ERROR_OPEN_FILE_WITH_INVALID_PARAMS(500, R.string.fch_error_getting_file_info),
    ERROR_FILE_META_FETCH(501, R.string.fch_error_getting_file_info),
    ERROR_FILE_META_FETCH_UNSUCCESSFUL(502, R.string.fch_error_getting_file_info),
    ERROR_PROCESSING_FILE_META(503, R.string.fch_error_getting_file_info),
    ERROR_SHOW_ALERT(504, R.string.fch_error_getting_file_info),
    ERROR_SHOW_ALERT_INVALID_PARAMS(505, R.string.fch_error_getting_file_info),
    ERROR_OPEN_FILE(506, R.string.fch_error_getting_file_info),
    ERROR_IN_FILE_META_FETCH_ILLEGAL_PARAMS(507, R.string.fch_error_getting_file_info),
    ERROR_LOADING_FILES_FOR_QUICK_ATTACH(508, R.string.fch_recent_files_error),
    ERROR_FILE_DOWNLOAD_WHILE_UPLOADING(509, "DOWNLOAD_ERROR_WHILE_UPLOADING", R.string.fch_unable_to_open_file_downloading),
    ERROR_NETWORK_FILE_UPLOAD_FAILED(510, "FILE_UPLOAD_NETWORK_ERROR", R.string.fch_file_upload_network_error),
    ERROR_FILE_UPLOAD(511, "FILE_UPLOAD_ERROR", R.string.fch_getting_file_info_error),
    ERROR_RECORDING_URL_FETCH(512, R.string.fch_error_getting_file_info),

    ERROR_TICKET_LINK_NOT_PRESENT(551, R.string.fch_error_invalid_redirection_message),

    ERROR_INFLATING_VIEW_FOR_MESSAGE_FRAGMENT(600, R.string.fch_error_getting_file_info),

    ERROR_LOADING_CANNED_RESPONSE(621, R.string.fch_error_fetch_canned_reponse),

    ERROR_LOADING_SEARCH_RESULTS(641, R.string.fch_error_required_parameter),
    ERROR_LOADING_FAQ_SEARCH(642, R.string.fch_faq_search_error),

    ERROR_RBAC_FORBIDDEN(700, "RBAC_FORBIDDEN", R.string.fch_error_invalid_redirection_message),
    ERROR_RBAC_PERMISSION_REQUIRED_TO_VIEW_CONVERSATION(701, R.string.fch_error_rbac_does_not_have_permission_to_view_conversation),
    ERROR_RBAC_PERMISSION_REQUIRED_TO_VIEW_INBOX(702, R.string.fch_error_rbac_does_not_have_permission_to_access_inbox),

    ERROR_CONVERSATION_PROPERTY_FORM_MISSING(711, R.string.fch_conversation_properties_form_missing);

    /**
     * Numeric code shown to users in brackets and matched by getErrorForCode; every declared value
     * is positive.
     */
    private int errorCode;
    private int errorMessageRes;
    /**
     * Server error string matched case-insensitively by getErrorCode; null for constants built
     * with the two-argument constructor.
     */
    private String serverErrorCode;

    /**
     * Constructor for constants the server can name; serverCode is the string the lookup compares
     * against.
     */
    ErrorMessageCode(int code, String serverCode, int resId) {
        errorCode = code;
        serverErrorCode = serverCode;
        errorMessageRes = resId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Same lookup with null as the fallback, so callers must handle null for blank or unknown
     * strings.
     */
    public static ErrorMessageCode getErrorCode(String serverErrorCode) {
        return getErrorCode(serverErrorCode, null);
    }

    public static ErrorMessageCode getErrorCode(String serverErrorCode, ErrorMessageCode defaultCode) {
        // Null, empty or whitespace-only input skips the scan and yields defaultCode directly.
        if (StringUtils.isNotBlank(serverErrorCode)) {
            for (ErrorMessageCode code : ErrorMessageCode.values()) {
                // Constants with a null server string are skipped so the comparison never
                // dereferences them; e.g. "err_login_no_apps" matches ERROR_LOGIN_NO_APPS because
                // case is ignored.
                if (code.serverErrorCode != null && code.serverErrorCode.equalsIgnoreCase(serverErrorCode)) {
                    return code;
                }
            }
        }
        return defaultCode;
    }

    /**
     * Constructor for client-only errors; serverErrorCode stays null, so getErrorCode(String)
     * never returns these.
     */
    ErrorMessageCode(int errorCode, int errorMessageRes) {
        this.errorCode = errorCode;
        this.errorMessageRes = errorMessageRes;
    }

    /**
     * Returns the first constant whose numeric code equals the argument, or null when none does,
     * e.g. for 999.
     */
    public static ErrorMessageCode getErrorForCode(int errorCode) {
        for (ErrorMessageCode code : ErrorMessageCode.values()) {
            if (code.errorCode == errorCode) {
                return code;
            }
        }
        return null;
    }

    /**
     * Resolves the message resource and appends the localized code label with the number; for
     * ERROR_NO_INTERNET_CONNECTION the result is the no-network text followed by " [", the
     * fch_error_code text, 114 and "]". A null context throws IllegalArgumentException instead of
     * returning a code-less string.
     */
    public String getErrorMessage(Context context) {
        if (context != null) {
            String errorMessage = context.getString(errorMessageRes);
            // The guard would drop the bracketed suffix for a code of zero or below, but every
            // code declared here is positive, so the suffix is always added.
            if (errorCode > 0) {
                String errorCodeLabel = context.getString(R.string.fch_error_code) + errorCode;
                errorMessage += " [" + errorCodeLabel + "]";
            }
            return errorMessage;
        } else {
            throw new IllegalArgumentException("ErrorMessageCodes.getErrorMessage() requires a valid context");
        }
    }

    /**
     * Raw resource id, for callers that resolve the text themselves without the code suffix.
     */
    public int getErrorMessageRes() {
        return errorMessageRes;
    }

    public String getServerErrorCode() {
        return serverErrorCode;
    }

    /**
     * Only the numeric code is printed, so two constants sharing a code, such as the pair at 200,
     * look the same in logs.
     */
    @Override
    public String toString() {
        return "errorCode = " + errorCode;
    }
}
