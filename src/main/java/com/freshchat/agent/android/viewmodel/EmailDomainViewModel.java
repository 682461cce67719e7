/*
 * Validates an email address and, for a valid one, sends a request through the shared
 * AccountRepository to the base URL of a domain picked from remote config. The send path checks
 * email validity, then connectivity, then whether remote config is present. Each failure returns
 * at once as an already-filled error LiveData and never reaches the network.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.Resource;

import com.freshchat.agent.android.model.Domain;
import com.freshchat.agent.android.model.DomainConfig;
import com.freshchat.agent.android.reqres.model.GenericResponse;
import com.freshchat.agent.android.repository.AccountRepository;
import com.freshchat.agent.android.util.EmailValidator;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.StringUtils;

public class EmailDomainViewModel extends BaseViewModel {
    private AccountRepository repository;

    public EmailDomainViewModel(Application application) {
        super(application);
        repository = AccountRepository.getInstance(application);
    }

    /**
     * Returns ERROR_EMAIL_EMPTY for a blank address, INVALID_EMAIL for a non-blank one that fails
     * EmailValidator, and null when both checks pass, so callers read null as valid.
     */
    public ErrorMessageCode validateEmail(String emailAddress) {
        if (StringUtils.isBlank(emailAddress)) {
            return ErrorMessageCode.ERROR_EMAIL_EMPTY;
        } else if (!EmailValidator.isValidEmail(emailAddress)) {
            return ErrorMessageCode.INVALID_EMAIL;
        } else {
            return null;
        }
    }

    public LiveData<Resource<GenericResponse>> sendDomainToEmail(final String userEmail) {
        logEvent(repository, "send_domain_to_email");
        // The checks run in a fixed order, so an invalid address with no connection reports
        // INVALID_EMAIL and never the network error.
        if (!isValidEmail(userEmail)) {
            final GenericResponse response = new GenericResponse();
            response.setSuccess(false);
            response.setErrorMessageCodes(ErrorMessageCode.INVALID_EMAIL);
            // The error LiveData holds its value before anyone observes it. setValue must run on
            // the main thread, so this method must be called there.
            final MutableLiveData<Resource<GenericResponse>> result = new MutableLiveData<>();
            result.setValue(Resource.ofError("error", response));
            return result;
        } else if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            final GenericResponse response = new GenericResponse();
            response.setSuccess(false);
            response.setErrorMessageCodes(ErrorMessageCode.ERROR_NO_INTERNET_CONNECTION);
            final MutableLiveData<Resource<GenericResponse>> result = new MutableLiveData<>();
            result.setValue(Resource.ofError("error", response));
            return result;
        } else {

            DomainConfig configs = RemoteConfigProvider.getDomainConfig();
            if (configs == null) {
                final GenericResponse response = new GenericResponse();
                response.setSuccess(false);
                response.setErrorMessageCodes(ErrorMessageCode.ERROR_LOGIN_LOCAL_DEFAULT_MESSAGE);
                final MutableLiveData<Resource<GenericResponse>> result = new MutableLiveData<>();
                result.setValue(Resource.ofError("error", response));
                return result;
            } else {

                // The reset-password index must lie inside the domain list, otherwise get throws
                // instead of returning an error resource.
                Domain domain = configs.getDomains().get(configs.getResetPwdDefaultConfigIndex());

                // The system property "backend.url", when set, points the request at another
                // backend (the tests' stand-in), as for the region lookup.
                return repository.removeDevice(System.getProperty("backend.url", domain.getBaseUrl()), userEmail);
            }
        }
    }
}
