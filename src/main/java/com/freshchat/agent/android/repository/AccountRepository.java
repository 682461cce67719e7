/*
 * Runs the agent's sign-in and account data. It reads the saved region's domain details, builds
 * the login URL, exchanges an auth code for a token, and loads the agent profile, its status, the
 * accounts and the region. Most fetches return a NetworkBoundResource result: loadFromDb reads a
 * field that saveCallResult fills, or the saved settings, and a failed fetch broadcasts the
 * unauthorised action from BaseRepository. Two fields carry state between calls. deviceId is
 * written by buildAuthUrl and read when fetchAuthToken builds its request, so both must run on the
 * same instance and in that order; accountUrl is written when fetchAgent saves a response.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.ApiCallback;
import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.AuthUrls;
import app.hotline.network.HotlineApi;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.Resource;

import com.freshchat.agent.android.model.AccountsResponse;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.AuthTokenRequest;
import com.freshchat.agent.android.model.AuthTokenResponse;
import com.freshchat.agent.android.model.DomainResponse;
import com.freshchat.agent.android.model.RegionResponse;
import com.freshchat.agent.android.model.RegionResponseV4;
import com.freshchat.agent.android.reqres.model.AgentStatus;
import com.freshchat.agent.android.reqres.model.FetchAgentStatusResponse;
import com.freshchat.agent.android.reqres.model.GenericResponse;
import com.freshchat.agent.android.reqres.model.UserInfoV3Response;
import com.freshchat.agent.android.util.SdkController;
import com.freshchat.agent.android.util.AppDeviceInfo;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ConversationLauncher;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.DeviceInfoUtil;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UrlUtils;
import com.freshchat.agent.android.util.helper.AgentState;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AccountRepository extends BaseRepository {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object; clearCache sets it back to null.
     */
    private static volatile AccountRepository instance;
    /**
     * Set from the assets URL of the last fetchAgent response that had account entries; null until
     * then and on a fresh instance.
     */
    private String accountUrl;
    /**
     * Holds the verifier from the latest buildAuthUrl call, which fetchAuthToken sends with the
     * code; null until buildAuthUrl has run on this instance.
     */
    private String deviceId;

    private AccountRepository(Context context) {
        super(context);
    }

    /**
     * For a V4 login this returns the first entry of the region's domain list; otherwise it
     * returns the single details object of the older region type. It returns null when no region
     * is saved or the V4 list is empty, and buildAuthUrl and buildPublicUrl then return null too.
     */
    private DomainResponse getRegionDomain() {
        if (getSettings().isV4Login()) {
            RegionResponseV4 region = getSettings().getRegionV4();
            if (region != null) {
                List<DomainResponse> domains = region.getDomainDetails();
                if (CollectionUtils.isNotEmptyCollection(domains)) {
                    return domains.get(0);
                }
            }
        } else {
            RegionResponse region = getSettings().getRegion();
            if (region != null) {
                return region.getDomainDetails();
            }
        }
        return null;
    }

    private String getDomainUrl() {
        return getSettings().getFreshchatDomain();
    }

    /**
     * The first, unlocked check keeps the usual path free of locking. The second check inside the
     * lock stops two threads that both saw null from each creating an instance. After the first
     * call the context argument is ignored.
     */
    public static AccountRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountRepository.class) {
                if (instance == null) {
                    instance = new AccountRepository(context);
                }
            }
        }
        return instance;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public String getSecureDomainUrl() {
        String url = getDomainUrl();
        if (StringUtils.isBlank(url)) {
            return null;
        }
        if (url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("http://")) {
            url = url.replace("http://", "");
        }
        return "https://" + url;
    }

    public String getRegionName() {
        return getSettings().getLastSavedFreshchatDomain();
    }

    /**
     * Each call makes a new verifier and overwrites deviceId, so only the URL from the most recent
     * call matches what fetchAuthToken will send. The challenge is derived from that verifier, the
     * state comes from createNonce, and the client id is getAppId().
     */
    public String buildAuthUrl(String redirectUri) {
        DomainResponse regionDomain = getRegionDomain();
        if (regionDomain == null) {
            return null;
        }
        deviceId = ConversationLauncher.createCodeVerifier();
        String codeChallenge = ConversationLauncher.createCodeChallenge(deviceId);
        String state = ConversationLauncher.createNonce();
        String clientId = getAppId();
        return AuthUrls.buildAuthUrl(
                regionDomain.getLoginUrl(),
                redirectUri,
                clientId,
                codeChallenge,
                state
        );
    }

    /**
     * Joins getHostUrl() with the region's logout URL through AuthUrls.buildTokenUrl; returns null
     * when no region domain is saved.
     */
    public String buildPublicUrl() {
        DomainResponse regionDomain = getRegionDomain();
        if (regionDomain == null) {
            return null;
        }
        String tokenUrl = regionDomain.getLogoutUrl();
        String domain = getHostUrl();
        return AuthUrls.buildTokenUrl(domain, tokenUrl);
    }

    public String getAppId() {
        return AuthUrls.getLoginUrl();
    }

    public String getAppBuildInfo() {
        return AuthUrls.getLogoutUrl();
    }

    /**
     * Each call builds a new resource, and its saved and savedValue fields live only inside that
     * anonymous object, so results are not shared between calls. shouldFetch is always true.
     * loadFromDb emits no value until saveCallResult has stored the response, and after that it
     * emits the stored response.
     */
    public LiveData<Resource<AuthTokenResponse>> fetchAuthToken(String authCode) {
        return new NetworkBoundResource<AuthTokenResponse, AuthTokenResponse>(AppExecutors.getInstance()) {
            boolean saved = false;
            AuthTokenResponse savedValue = null;

            @Override
            protected boolean shouldFetch(AuthTokenResponse data) {
                return true;
            }

            @Override
            protected LiveData<AuthTokenResponse> loadFromDb() {
                MutableLiveData<AuthTokenResponse> data = new MutableLiveData<>();
                if (saved) {
                    data.setValue(savedValue);
                }
                return data;
            }

            @Override
            protected void saveCallResult(AuthTokenResponse resp) {
                saved = true;
                savedValue = resp;
            }

            @Override
            protected LiveData<ApiResponse<AuthTokenResponse>> createCall() {
                AuthTokenRequest authTokenRequest = new AuthTokenRequest();
                authTokenRequest.setCode(authCode);
                // deviceId is read when the call is built, so if buildAuthUrl has not run on this
                // instance the verifier is null.
                authTokenRequest.setCodeVerifier(deviceId);
                authTokenRequest.setRedirectUri(getAppId());
                authTokenRequest.setDeviceDescription(DeviceInfoUtil.buildDeviceDescription(getAppContext()));

                // The domain from AuthUrls wins; the https form of the saved domain is used only
                // when that domain is blank.
                String domain = AuthUrls.getDomain(getAppContext());
                if (StringUtils.isBlank(domain)) {
                    domain = getSecureDomainUrl();
                }

                // A separate Retrofit client is built for this domain on every call; the shared
                // getApi() client is not used.
                Retrofit retrofitClient = SdkController.getInstance()
                        .createRetrofit(domain, getAppContext());
                HotlineApi tempApi = retrofitClient.create(HotlineApi.class);
                return tempApi.getAuthToken(authTokenRequest);
            }

            @Override
            protected void onFetchFailed() {
                // A failed fetch broadcasts the unauthorised action.
                notifyUnauthorised();
            }

        }.getResult();
    }

    /**
     * False when AgentState holds no agent; otherwise it is the agent's
     * isOneCXAgentStatusEnabled() flag.
     */
    public boolean isCurrentAgentAvailable() {
        Agent agent = AgentState.getInstance().getAgent();
        return agent != null && agent.isOneCXAgentStatusEnabled();
    }

    public LiveData<Resource<Agent>> fetchAgent() {
        return new NetworkBoundResource<Agent, UserInfoV3Response>(AppExecutors.getInstance()) {
            private Agent value = null;
            private boolean saved = false;

            @Override
            protected boolean shouldFetch(Agent data) {
                return true;
            }

            @Override
            protected LiveData<Agent> loadFromDb() {
                MutableLiveData<Agent> data = new MutableLiveData<>();
                if (saved) {
                    data.setValue(value);
                }

                return data;
            }

            // This picks the entry whose getAppIdReal() equals the selected account id and falls
            // back to the first entry. For example, with entries 7 and 12, a selected id of 12
            // gives the second entry and 99 gives the first. accountUrl changes only when entries
            // exist, and the status request starts only for an agent whose flag is on.
            @Override
            protected void saveCallResult(UserInfoV3Response resp) {
                // Set even when the response is null or empty; loadFromDb then emits the agent,
                // which is still null.
                saved = true;
                long currentAccountId = getUserId();
                if (resp != null && CollectionUtils.isNotEmptyCollection(resp.getAccountDetails())) {
                    for (Agent agent : resp.getAccountDetails()) {
                        if (agent.getAppIdReal() == currentAccountId) {
                            value = agent;
                            break;
                        }
                    }
                    if (value == null) {
                        value = resp.getAccountDetails().get(0);
                    }
                    accountUrl = resp.getAssetsUrl();
                }
                if (value != null && value.isOneCXAgentStatusEnabled()) {
                    fetchAgentStatus();
                }
            }

            @Override
            protected LiveData<ApiResponse<UserInfoV3Response>> createCall() {
                return getApi().getUserInfo();
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }

    /**
     * Fires an asynchronous request. On success the body replaces the status held in AgentState;
     * otherwise the status code or error is logged and the state is left as it was.
     */
    public void fetchAgentStatus() {
        getApi().getAgentStatus().enqueue(new ApiCallback<AgentStatus>(getAppContext()) {
            @Override
            public void onError(Call<AgentStatus> call, Throwable t) {
                AppLogger.logError("HOTLINE", t.toString());
            }

            @Override
            public void onSuccess(Call<AgentStatus> call, Response<AgentStatus> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AgentState.getInstance().setStatus(response.body());
                } else {
                    // A non-success response or an empty body goes to onError, with response.code()
                    // as the message.
                    onError(call, new Throwable(String.valueOf(response.code())));
                }
            }
        });
    }

    public boolean isSessionValid() {
        return getSettings().isOrgV2Login();
    }

    /**
     * The token is stored first, whatever happens after. The account id is stored only when it is
     * non-blank and parses: '42' stores 42, while 'abc' throws NumberFormatException, which goes
     * to CrashReporter and leaves the previous id in place.
     */
    public void saveAccount(String agent, String account) {
        getSettings().setAgentToken(agent);
        try {
            if (StringUtils.isNotBlank(account)) {
                getSettings().setSelectedAccountId(Long.parseLong(account));
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }

    /**
     * Sends the push token through its own Retrofit client to the given domain, and the response
     * body is never read. saveCallResult only marks the call as done. loadFromDb then emits a new
     * GenericResponse with success set to true, and before that it emits no value.
     */
    public LiveData<Resource<GenericResponse>> removeDevice(String domain, String pushToken) {
        return new NetworkBoundResource<GenericResponse, Object>(AppExecutors.getInstance()) {

            boolean saved = false;

            @Override
            protected boolean shouldFetch(GenericResponse localObject) {
                return true;
            }

            @Override
            protected LiveData<GenericResponse> loadFromDb() {
                MutableLiveData<GenericResponse> data = new MutableLiveData<>();
                if (saved) {
                    GenericResponse response = new GenericResponse();
                    response.setSuccess(true);
                    data.setValue(response);
                }
                return data;
            }

            @Override
            protected void saveCallResult(Object resp) {
                saved = true;
            }

            @Override
            protected LiveData<ApiResponse<Object>> createCall() {
                Retrofit retrofitClient = SdkController.getInstance().createRetrofit(domain, getAppContext());
                HotlineApi tempApi = retrofitClient.create(HotlineApi.class);
                return tempApi.getOrganisations(pushToken);
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }

    public void clearSession() {
        getSettings().setOrgV2Login();
    }

    public void setDomain(String domain) {
        getSettings().setFreshchatDomain(domain);
    }

    public void setRegionCode(String regionCode) {
        getSettings().setLastSavedFreshchatDomain(regionCode);
    }

    /**
     * Only drops the singleton. The next getInstance builds a new repository, so deviceId and
     * accountUrl start over as null. Returning true lets BaseRepository.clearInstances take this
     * object off its list.
     */
    @Override
    public boolean clearCache() {
        instance = null;
        return true;
    }

    /**
     * Requests every agent status only while AgentState holds none (null). Once a list is stored,
     * even an empty one, later calls do nothing. A failure only logs the status code or error.
     */
    public void fetchAgentDetails() {
        if (AgentState.getInstance().getStatusResponses() == null) {
            getApi().fetchAllAgentStatuses().enqueue(new ApiCallback<FetchAgentStatusResponse>(getAppContext()) {
                @Override
                public void onError(Call<FetchAgentStatusResponse> call, Throwable t) {
                    AppLogger.logError("HOTLINE", t.toString());
                }

                @Override
                public void onSuccess(Call<FetchAgentStatusResponse> call, Response<FetchAgentStatusResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        AgentState.getInstance().setStatusResponses(response.body().getAgentStatuses());
                    } else {
                        onError(call, new Throwable(String.valueOf(response.code())));
                    }
                }
            });
        }
    }

    /**
     * loadFromDb emits the saved V4 region only when the V4 login flag is set. saveCallResult
     * ignores a null response; otherwise it sets that flag and saves the region, and
     * getRegionDomain then reads it on the V4 path.
     */
    public LiveData<Resource<RegionResponseV4>> fetchRegion(String domain) {
        return new NetworkBoundResource<RegionResponseV4, RegionResponseV4>(AppExecutors.getInstance()) {
            @Override
            protected boolean shouldFetch(RegionResponseV4 data) {
                return true;
            }

            @Override
            protected LiveData<RegionResponseV4> loadFromDb() {
                MutableLiveData<RegionResponseV4> data = new MutableLiveData<>();
                RegionResponseV4 cachedDomain = null;
                if (getSettings().isV4Login()) {
                    cachedDomain = getSettings().getRegionV4();
                }

                if (cachedDomain != null) {
                    data.setValue(cachedDomain);
                }
                return data;
            }

            @Override
            protected void saveCallResult(RegionResponseV4 resp) {
                if (resp == null) {
                    return;
                }
                getSettings().setV4Login();
                getSettings().setRegionV4(resp);
            }

            @Override
            protected LiveData<ApiResponse<RegionResponseV4>> createCall() {
                String strippedDomain = UrlUtils.stripScheme(domain);
                // The system property "backend.url", when set, points the lookup at another backend
                // (the tests' stand-in).
                String host = System.getProperty("backend.url", UrlUtils.toHttpsUrl("https://api.example"));
                // This client comes from createRetrofitNoAuth, unlike getApi(). The request
                // carries the stripped domain, the literal 'android', the app package name and a
                // fixed number written as a string.
                Retrofit retrofitClient = SdkController.getInstance().createRetrofitNoAuth(host, getAppContext());
                HotlineApi tempApi = retrofitClient.create(HotlineApi.class);
                return tempApi.getRegionForLogin(strippedDomain, "android", AppDeviceInfo.getAppPackageName(), String.valueOf(824));
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }

    /**
     * The last response is kept in a field of this anonymous resource, so each call starts with no
     * value and always fetches through getApi().
     */
    public LiveData<Resource<AccountsResponse>> fetchAccounts(String variable){
        return new NetworkBoundResource<AccountsResponse, AccountsResponse>(AppExecutors.getInstance()) {
            private AccountsResponse accountsResponse = null;

            @Override
            protected boolean shouldFetch(AccountsResponse data) {
                return true;
            }

            @Override
            protected LiveData<AccountsResponse> loadFromDb() {
                MutableLiveData<AccountsResponse> data = new MutableLiveData<>();
                if (accountsResponse != null) {
                    data.setValue(accountsResponse);
                }
                return data;
            }

            @Override
            protected void saveCallResult(AccountsResponse resp) {
                accountsResponse = resp;
            }

            @Override
            protected LiveData<ApiResponse<AccountsResponse>> createCall() {
                return getApi().getAccounts();
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }
}
