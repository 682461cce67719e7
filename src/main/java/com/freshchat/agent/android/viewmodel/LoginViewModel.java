/*
 * Drives the agent login flow. parseDeeplink routes a login or logout redirect URI, keeps any auth
 * code in authCode and logs an analytics event on each error path. fetchAuthToken then sends that
 * stored code through AccountRepository. sanitizeTokenResponse turns the returned Resource into a
 * non-null AuthTokenResponse, which reportTokenError logs when it failed. observeInitResult starts
 * the initial data load and lets TokenFetchTimeoutTask post either a timeout alert or a
 * notification-settings check into the returned LiveData.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.AuthTokenResponse;
import com.freshchat.agent.android.repository.AccountRepository;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.helper.DataLoader;

import app.hotline.network.Resource;
import app.hotline.network.Status;

import java.util.concurrent.TimeUnit;

public class LoginViewModel extends BaseViewModel {

    private final AccountRepository repository;

    /**
     * Set only by parseDeeplink when a login deeplink carries a non-blank code; fetchAuthToken
     * reads it, so calling that before AUTH_CODE_RECEIVED sends null.
     */
    private String authCode;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        repository = AccountRepository.getInstance(application);
    }

    public DeeplinkResult parseDeeplink(@Nullable Uri uri) {
        // A missing URI or blank host cannot be routed, so the app is restarted.
        if (uri == null || StringUtils.isBlank(uri.getHost())) {
            logEvent(repository, "login_mode_v2_deeplink_error");
            return DeeplinkResult.RESTART_APPLICATION;
        }

        final String host = uri.getHost();

        // Example: a login URI with code=abc stores abc and returns AUTH_CODE_RECEIVED; without a
        // code, only the error parameter decides the outcome.
        if (StringUtils.equalsNullSafe(host, "login")) {
            final String code = getQueryParam(uri, QueryParam.CODE);
            if (StringUtils.isNotBlank(code)) {
                authCode = code;
                return DeeplinkResult.AUTH_CODE_RECEIVED;
            } else {
                final String error = getQueryParam(uri, QueryParam.ERROR);
                if (StringUtils.equalsNullSafe(error, "login_required")
                        || StringUtils.equalsNullSafe(error, "consent_required")) {
                    logEvent(repository, "login_deeplink_error", false);
                } else {
                    if (StringUtils.isBlank(error)) {
                        logEvent(repository, "login_deeplink_no_code", false);
                    } else {
                        logEvent(repository, "login_deeplink_unknown_err", false);
                    }
                }

                // The mapper returns only three codes, so for a login host without a code one of
                // these two branches always returns. No error parameter gives INVALID and a
                // restart, error=login_required matches nothing and also restarts, and
                // error=consent_required cancels the login.
                final ErrorMessageCode errorMessageCode = getErrorFromUri(uri);
                if (errorMessageCode == ErrorMessageCode.REDIRECTION_UNKNOWN_ERROR || errorMessageCode == ErrorMessageCode.REDIRECTION_INVALID_ERROR) {
                    logEvent(repository, "login_mode_v2_server_error");
                    return DeeplinkResult.RESTART_APPLICATION;
                } else if (errorMessageCode == ErrorMessageCode.ERROR_CONSENT_REQUIRED) {
                    return DeeplinkResult.HANDLE_LOGIN_CANCEL;
                }
            }
        } else if (StringUtils.equalsNullSafe(host, "logout")) {
            return DeeplinkResult.LOGOUT;
        }

        // Reached only for hosts other than login and logout, because every login path above
        // returns.
        logEvent(repository, "deeplink_error");
        return DeeplinkResult.RESTART_APPLICATION;
    }

    public String getStoredToken() {
        return repository.getHostUrl();
    }

    public LiveData<Resource<AuthTokenResponse>> fetchAuthToken() {
        return repository.fetchAuthToken(authCode);
    }

    public String getStoredDomain() {
        return repository.buildPublicUrl();
    }

    public String getStoredUserId() {
        return repository.getAppBuildInfo();
    }

    public ErrorMessageCode getErrorFromUri(@NonNull Uri uri) {
        return ServerErrorMapper.getError(getQueryParam(uri, QueryParam.ERROR));
    }

    public String getQueryParam(@Nullable Uri uri, @Nullable QueryParam queryParam) {
        // Returns null when there is no URI, no key or no query at all; otherwise the first value
        // for that key, or null if the key is absent.
        if (uri == null || queryParam == null || CollectionUtils.isEmptyCollection(uri.getQueryParameterNames())) {
            return null;
        }

        return uri.getQueryParameter(queryParam.getParamKey());
    }

    public LiveData<Resource<Agent>> fetchAgent() {
        return repository.fetchAgent();
    }

    public void storeCredentials(String token, String domain) {
        // The existing session is cleared before the new token and domain are saved.
        repository.clearSession();
        repository.saveAccount(token, domain);
    }

    /**
     * Each call starts a fresh load and a fresh timeout observer. The timeout limit is read in
     * seconds from RemoteConfigProvider. TokenFetchTimeoutTask sets the returned LiveData to
     * SHOW_TIMEOUT_ALERT when the limit passes, or to CHECK_NOTIFICATION_SETTINGS when loading
     * finishes.
     */
    public LiveData<DeeplinkResult> observeInitResult() {
        final MutableLiveData<DeeplinkResult> result = new MutableLiveData<>();
        final LiveData<DataLoader.LoadState> liveData = DataLoader.create().startLoading((HotlineApp) getApplication());
        LiveDataUtils.observeForeverSafely(liveData, new TokenFetchTimeoutTask(this, RemoteConfigProvider.getTaskMaxTimeoutInSeconds(), TimeUnit.SECONDS, liveData, result));
        return result;
    }

    /**
     * Always returns a non-null response. A failed Resource or null data becomes a new response
     * marked unsuccessful, and a success with a blank token or an appId of 0 or less is demoted to
     * failure. Every failure then gets an ErrorMessageCode derived from its server error code,
     * falling back to ERROR_TOKEN_API_DEFAULT.
     */
    public AuthTokenResponse sanitizeTokenResponse(@NonNull Resource<AuthTokenResponse> response) {
        AuthTokenResponse authTokenResponse = response.status == Status.SUCCESS ? response.data : null;

        if (authTokenResponse == null) {
            authTokenResponse = new AuthTokenResponse();
            authTokenResponse.setSuccess(false);
        }

        if (authTokenResponse.isSuccess()) {
            if (StringUtils.isBlank(authTokenResponse.getAuthToken()) || authTokenResponse.getAppId() <= 0) {
                authTokenResponse.setSuccess(false);
            }
        }

        if (!authTokenResponse.isSuccess()) {
            authTokenResponse.setErrorMessageCodes(
                    ErrorMessageCode.getErrorCode(authTokenResponse.getServerErrorCode(), ErrorMessageCode.ERROR_TOKEN_API_DEFAULT)
            );
        }

        return authTokenResponse;
    }

    /**
     * Does nothing for successful responses, so it can be called on every sanitized result.
     */
    public void reportTokenError(AuthTokenResponse response) {
        if (response.isSuccess()) {
            return;
        }

        final String analyticsEventName;

        if (response.getErrorMessageCodes() == ErrorMessageCode.ERROR_NO_ACCESS_TO_DOMAIN) {
            analyticsEventName = "agent_product_access_err";
        } else if (response.getErrorMessageCodes() == ErrorMessageCode.ERROR_UNABLE_TO_ALLOCATE_DAY_PASS) {
            analyticsEventName = "day_pass_expired_error";
        } else {
            // Example: server code abc logs token_fetch_error_abc, while a blank code logs
            // token_fetch_error_unknown.
            final String serverErrorCode = response.getServerErrorCode();

            if (StringUtils.isBlank(serverErrorCode)) {
                analyticsEventName = "token_fetch_error_" + "unknown";
            } else {
                analyticsEventName = "token_fetch_error_" + serverErrorCode;
            }
        }

        logEvent(repository, analyticsEventName, false);
    }

    /**
     * parseDeeplink produces AUTH_CODE_RECEIVED, HANDLE_LOGIN_CANCEL, RESTART_APPLICATION and
     * LOGOUT; the runnables posted by TokenFetchTimeoutTask produce SHOW_TIMEOUT_ALERT and
     * CHECK_NOTIFICATION_SETTINGS.
     */
    public enum DeeplinkResult {

        AUTH_CODE_RECEIVED,

        HANDLE_LOGIN_SUCCESS,

        HANDLE_LOGIN_CANCEL,

        RESTART_APPLICATION,

        SHOW_TIMEOUT_ALERT,

        CHECK_NOTIFICATION_SETTINGS,

        LOGOUT
    }

    /**
     * Each constant holds the literal query key that getQueryParam looks up.
     */
    public enum QueryParam {

        TOKEN("token"),
        CODE("code"),
        ERROR("error"),
        AGENT_NAME("agentName"),
        AGENT_EMAIL("agentEmail"),
        SUCCESS("success"),
        APP_ID("appId");

        private String paramKey;

        QueryParam(@NonNull String paramKey) {
            this.paramKey = paramKey;
        }

        public String getParamKey() {
            return paramKey;
        }
    }

    public enum ServerErrorMapper {

        INVALID("INVALID", ErrorMessageCode.REDIRECTION_INVALID_ERROR),
        UNKNOWN("ERR_UNKNOWN", ErrorMessageCode.REDIRECTION_UNKNOWN_ERROR),
        CONSENT_REQUIRED("consent_required", ErrorMessageCode.ERROR_CONSENT_REQUIRED);

        String serverErrorCodes;
        ErrorMessageCode errorMessageCodes;

        ServerErrorMapper(String serverErrorCodes, ErrorMessageCode errorMessageCodes) {
            this.serverErrorCodes = serverErrorCodes;
            this.errorMessageCodes = errorMessageCodes;
        }

        /**
         * Blank input maps to INVALID's code, and an exact match on a constant's server string
         * maps to that constant's code. Anything else falls back to UNKNOWN's code, so both
         * ERR_UNKNOWN and an unmatched value give REDIRECTION_UNKNOWN_ERROR.
         */
        public static ErrorMessageCode getError(String errorCodeFromServer) {
            if (StringUtils.isBlank(errorCodeFromServer)) {
                return INVALID.getErrorMessageCodes();
            }

            for (ServerErrorMapper error : ServerErrorMapper.values()) {
                if (StringUtils.equalsNullSafe(error.getServerErrorCodes(), errorCodeFromServer)) {
                    return error.getErrorMessageCodes();
                }
            }

            return UNKNOWN.getErrorMessageCodes();
        }

        public ErrorMessageCode getErrorMessageCodes() {
            return errorMessageCodes;
        }

        public String getServerErrorCodes() {
            return serverErrorCodes;
        }
    }
}
