/*
 * Drives the helpdesk domain step of login. On construction it starts observing login metadata
 * from LoginMetaRepository, which supplies the known domain suffixes that matchDomainSuffix uses
 * for analytics; a static readiness flag lets reloadLoginMetaIfNeeded refetch after a failure.
 * fetchRegionDomain checks a typed URL, stores it in AccountRepository, requests region details
 * and emits a single RegionResponseData, either success or error. saveDomainFromRegion then stores
 * the base URL and region path from a successful result. The remaining methods validate input and
 * read or build values through AccountRepository.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.DomainResponse;
import com.freshchat.agent.android.model.RegionResponse;
import com.freshchat.agent.android.model.RegionResponseData;
import com.freshchat.agent.android.model.RegionResponseV4;
import com.freshchat.agent.android.repository.AccountRepository;
import com.freshchat.agent.android.repository.LoginMetaRepository;
import com.freshchat.agent.android.reqres.model.LoginMetaResponse;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UrlUtils;

import app.analytics2.EventTracker;
import app.hotline.network.AuthUrls;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class DomainViewModel extends BaseViewModel {

  public String domainUrl = "";
  private AccountRepository appRepository;
  private LoginMetaRepository domainRepository;
  private Context context;
  private final MutableLiveData<LoginMetaResponse> loginMetaLiveData = new MutableLiveData<>();
  private LiveData<Resource<LoginMetaResponse>> loginMetaSource;
  private Observer<Resource<LoginMetaResponse>> loginMetaObserver;
  /**
   * Static, so the readiness state is shared by all instances of this ViewModel.
   */
  private static boolean loginMetaReady;

  public DomainViewModel(@NonNull Application application) {
    super(application);
    appRepository = AccountRepository.getInstance(application);
    domainRepository = LoginMetaRepository.Companion.getInstance(application);
    this.context = application;
    // Started eagerly; with no network nothing is observed until reloadLoginMetaIfNeeded is
    // called.
    fetchLoginMeta();
  }

  private void fetchLoginMeta() {
    if (!NetworkUtils.isNetworkAvailable(context)) {
      return;
    }

    // Detach any earlier source so a refetch does not leave a stale forever observer behind.
    if (loginMetaSource != null && loginMetaObserver != null) {
      LiveDataUtils.removeObserverSafely(loginMetaSource, loginMetaObserver);
    }
    loginMetaSource = domainRepository.getLoginDomainsMeta();
    loginMetaObserver = resource -> onLoginMetaChanged(resource);
    LiveDataUtils.observeForeverSafely(loginMetaSource, loginMetaObserver);
  }

  @Override protected void onCleared() {
    super.onCleared();
    if (loginMetaSource != null && loginMetaObserver != null) {
      LiveDataUtils.removeObserverSafely(loginMetaSource, loginMetaObserver);
    }
  }

  public ErrorMessageCode validateHelpdeskUrl(String region) {
    if (StringUtils.isBlank(region)) {
      return ErrorMessageCode.ERROR_HELPDESK_URL_EMPTY;
    }
    // isValidDomain returns true for fewer than two dots, so acme.com gets
    // ERROR_HELPDESK_URL_INVALID while acme.example.com returns null, meaning no error.
    if (isValidDomain(region)) {
      return ErrorMessageCode.ERROR_HELPDESK_URL_INVALID;
    }
    return null;
  }

  // true while the value has fewer than two dots
  private boolean isValidDomain(String domain) {
    int count = 0;
    // Stops at the second dot instead of scanning the whole string.
    for(int index = 0 ; index < domain.length() ; index++){
      if(domain.charAt(index) == '.'){
        count++;
      }
      if(count >= 2){
        return false;
      }
    }
    return true;
  }

  public LiveData<LoginMetaResponse> getLoginMeta() {
    return loginMetaLiveData;
  }

  private void onLoginMetaChanged(@Nullable Resource<LoginMetaResponse> resource) {
    // LOADING also counts as ready, so a refetch happens only after an error, a success without
    // data, or a null resource.
    if (resource != null && resource.status == Status.SUCCESS && resource.data != null) {
      loginMetaReady = true;
    } else if (resource != null && resource.status == Status.LOADING) {
      loginMetaReady = true;
    } else {
      loginMetaReady = false;
      EventTracker.logFetchDomainMeta(context, false);
    }
    // Data is posted whenever present, whatever the status; an ERROR resource that still carries
    // data therefore logs a false and then a true event.
    if (resource != null && resource.data != null) {
      loginMetaLiveData.postValue(resource.data);
      EventTracker.logFetchDomainMeta(context, true);
    }
  }

  public String getCachedDomain() {
    return appRepository.getRegionName();
  }

  public String normalizeHelpdeskUrl(String url) {
    String buildAuthUrl = appRepository.buildAuthUrl(url);
    // Logs an analytics event whenever the built auth URL uses the plain code challenge method.
    if (StringUtils.isNotBlank(buildAuthUrl) && buildAuthUrl.contains("code_challenge_method=plain")) {
      logEvent(appRepository, "code_challenge_method_plain", false);
    }
    return buildAuthUrl;
  }

  public String getAuthUrl() {
    return appRepository.getAppId();
  }

  private void matchDomainSuffix(String domain) {
    if (StringUtils.isBlank(domain)) {
      return;
    }
    List<String> domains = null;
    if (loginMetaLiveData.getValue() != null) {
      domains = loginMetaLiveData.getValue().getDomains();
    }
    if (domains == null) {
      return;
    }
    for (String suffix : domains) {
      // Suffixes are compared with a leading dot, so with suffix example.com the host
      // acme.example.com matches, but example.com itself does not and is logged as a custom
      // domain.
      String dottedSuffix = !suffix.startsWith(".") ? "." + suffix : suffix;
      if (domain.endsWith(dottedSuffix)) {
        EventTracker.logFwDomainValidate(context, suffix);
        return;
      }
    }
    EventTracker.logCustomDomainValidate(context);
  }

  public LiveData<RegionResponseData> fetchRegionDomain(String region, Context context) {
    final MutableLiveData<RegionResponseData> result = new MutableLiveData<>();
    // Invalid or non-web input emits the error synchronously without making a request.
    if (UrlUtils.isLoadableUrl(region, context) && UrlUtils.isWebUrl(region)) {
      // The typed value is stored as both domain and region code before the request, whatever its
      // outcome.
      appRepository.setDomain(region);
      appRepository.setRegionCode(region);
      // Temporary Observer, no need to remove till success/error
      final LiveData<Resource<RegionResponseV4>> responseLiveData = appRepository.fetchRegion(region);
      LiveDataUtils.observeForeverSafely(responseLiveData, new Observer<Resource<RegionResponseV4>>() {
        @Override public void onChanged(Resource<RegionResponseV4> response) {
          // The observer detaches on the first non-LOADING emission, so each call sets result at
          // most once.
          if (response != null && response.status != Status.LOADING) {
            LiveDataUtils.removeObserverSafely(responseLiveData, this);
            ErrorMessageCode errorCode = null;
            String serverErrorCode = "";
            if (response.status == Status.SUCCESS) {
              RegionResponseV4 resResponse = response.data;
              // A server-side failure maps its error code; an unknown or missing code falls back
              // to ERROR_HELPDESK_URL_INVALID.
              if (resResponse == null || !resResponse.isSuccess()) {
                if (resResponse != null) {
                  serverErrorCode = resResponse.getServerErrorCode();
                  errorCode = ErrorMessageCode.getErrorCode(resResponse.getServerErrorCode());
                }
                if (errorCode == null) {
                  errorCode = ErrorMessageCode.ERROR_HELPDESK_URL_INVALID;
                }
              } else if (!CollectionUtils.isNotEmptyCollection(resResponse.getDomainDetails())) {
                errorCode = ErrorMessageCode.ERROR_LOGIN_DEFAULT_MESSAGE;
              } else {
                // Only the first domain detail is used.
                result.setValue(new RegionResponseData(true, null, resResponse.getDomainDetails().get(0), null));
                matchDomainSuffix(region);
              }
            } else if (response.status == Status.ERROR) {
              errorCode = ErrorMessageCode.REGION_API_DEFAULT_ERROR;
            }

            if (errorCode != null) {
              String errorDefinition = "domain_fetch_error_";
              // Builds the event name: a server code abc gives domain_fetch_error_abc, while a
              // network ERROR or a missing code gives domain_fetch_error_unknown.
              errorDefinition = StringUtils.isBlank(serverErrorCode) ? errorDefinition + "unknown"
                  : errorDefinition + serverErrorCode;
              logEvent(appRepository, errorDefinition, false);
              RegionResponse regionResponse = new RegionResponse();
              regionResponse.setSuccess(false);
              regionResponse.setErrorMessageCodes(errorCode);
              result.setValue(new RegionResponseData(false, errorCode, null, null));
            }
          }
        }
      });
    } else {
      result.setValue(new RegionResponseData(false, ErrorMessageCode.ERROR_HELPDESK_URL_INVALID, null, null));
    }
    return result;
  }

  public void reloadLoginMetaIfNeeded() {
    // Refetches only if no emission has arrived yet or the last one was a failure or had no data.
    if (!loginMetaReady) {
      fetchLoginMeta();
    }
  }

  public void saveDomainFromRegion(RegionResponseData data) {
    DomainResponse data1 = data.getDomainResponse();
    String domain = "";
    // Nothing is stored unless the region result carries a non-blank base URL.
    if (data1 != null && StringUtils.isNotBlank(data1.getBaseUrl())) {
      domain = data1.getBaseUrl();
    }
    if (StringUtils.isBlank(domain)) {
      return;
    }
    if (StringUtils.isNotBlank(domain)) {
      // The base URL is stored as received, before any scheme is added.
      appRepository.setDomain(domain);
      if (!domain.startsWith("https://") && !domain.startsWith("http://")) {
        domain = "https://" + domain;
      }
    }
    try {
      URI uri = new URI(domain);
      // The authority keeps a port, when the base URL has one.
      String uriHost = uri.getAuthority();
      String regionPath = uri.getPath();
      String regionName = uri.getScheme() + "://" + uriHost;
      AuthUrls.logout((HotlineApp) getApplication(), regionName);
      AuthUrls.storeDomain(getApplication(), regionPath);
    } catch (URISyntaxException e) {
    }
  }
}
