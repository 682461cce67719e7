/*
 * Process-wide singleton repository for app-level state: foreground tracking, a repeating
 * heartbeat poll, the mute/away setting and in-app update notices. The inner lifecycle observer
 * drives it. On start it asks shouldSyncStatus whether a refresh is due, marks the app as
 * foreground and starts polling. On stop it stops polling, and on resume it watches for a
 * downloaded update. Polling posts pollRunnable on the handler, which sends a heartbeat through
 * fetchAvailability and reposts itself after the remotely configured interval. A successful
 * heartbeat stores its time in AgentPreferences, and shouldSyncStatus reads that time later.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.reqres.model.GenericResponse;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.BroadcastHelper;
import com.freshchat.agent.android.util.DateUtils;
import com.freshchat.agent.android.util.InAppUpdateManager;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.FeatureManager;

public class ApplicationRepository extends BaseRepository {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ApplicationRepository instance;
    /**
     * Written only by setForeground, which the lifecycle observer calls on start and stop, and
     * read by isForeground.
     */
    private boolean foreground;
    /**
     * Guards startPolling against posting pollRunnable a second time, which would run two
     * heartbeat loops on the same handler.
     */
    private boolean pollingStarted = false;
    /**
     * The no-argument Handler binds to the looper of the thread that first builds the singleton,
     * and pollRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // With no host URL the heartbeat is skipped, but the runnable still reschedules
            // itself, so the loop keeps ticking until a host appears.
            if (StringUtils.isNotBlank(getHostUrl())) {
                LiveData<Resource<Boolean>> availability = fetchAvailability();
                LiveDataUtils.observeForeverSafely(availability, new Observer<Resource<Boolean>>() {
                    @Override
                    public void onChanged(Resource<Boolean> resource) {
                        // Stays attached through LOADING updates and detaches on the first update
                        // that is not loading, so each tick's LiveData is observed only until it
                        // settles.
                        if (resource == null || resource.status == Status.LOADING) {
                            return;
                        }
                        LiveDataUtils.removeObserverSafely(availability, this);
                    }
                });
            }
            // Reposting from inside run keeps the loop going; the removeCallbacks in stopPolling
            // cancels the pending post.
            handler.postDelayed(pollRunnable, RemoteConfigProvider.getHeartbeatInterval());
        }
    };

    /**
     * Private, so callers go through getInstance. Observation of the install state starts here, so
     * a finished update download is broadcast whenever it happens after first use.
     */
    private ApplicationRepository(Context context) {
        super(context);
        observeUpdateDownloadOnInit();
    }

    /**
     * The unsynchronised outer check avoids locking once the instance exists. Only the first
     * caller's context is used; the context passed by any later call is ignored.
     */
    public static ApplicationRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ApplicationRepository.class) {
                if (instance == null) {
                    instance = new ApplicationRepository(context);
                }
            }
        }

        return instance;
    }

    /**
     * Observes update info until the first non-null result, then detaches. It broadcasts the
     * download-complete action only when isUpdateAvailable accepts that result.
     */
    private void observeAppUpdateDownload() {
        LiveData<InAppUpdateManager.AppUpdateResult> updateInfo = getAppUpdateManager().getUpdateInfo(false);
        LiveDataUtils.observeForeverSafely(updateInfo, new Observer<InAppUpdateManager.AppUpdateResult>() {
            @Override
            public void onChanged(InAppUpdateManager.AppUpdateResult appUpdateResult) {
                if (appUpdateResult == null) {
                    return;
                }
                LiveDataUtils.removeObserverSafely(updateInfo, this);
                boolean updateAvailable = getAppUpdateManager().isUpdateAvailable(appUpdateResult);
                if (updateAvailable) {
                    BroadcastHelper.sendAction(getAppContext(), "ACTION_APP_UPDATE_DOWNLOAD_COMPLETE");
                }
            }
        });
    }

    // In app updates
    public LiveData<InAppUpdateManager.AppUpdateResult> getAppUpdateStatus() {
        return getAppUpdateManager().getUpdateInfo(true);
    }

    public InAppUpdateManager getAppUpdateManager() {
        return InAppUpdateManager.getInstance(getAppContext());
    }

    public FreshchatLifecycleObserver createLifecycleObserver(RefreshCallback callback) {
        return new FreshchatLifecycleObserver(callback);
    }

    public void resetAppUpdate() {
        getAppUpdateManager().completeUpdate();
    }

    /**
     * The agent counts as off only when its IntelliAssignInfo reports away. With no agent, or with
     * no such info, the agent counts as active and this returns false.
     */
    public boolean isAgentNotificationOff() {
        Agent agent = AgentState.getInstance().getAgent();
        boolean isActive = true;
        if (agent != null && agent.getIntelliAssignInfo() != null) {
            isActive = !agent.getIntelliAssignInfo().isAway();
        }
        return !isActive;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Requires both the intelliassign feature flag and the agent's round-robin opt-in. A missing
     * agent, info object or settings object gives false.
     */
    public boolean isReminderAllowed() {
        Agent agent = AgentState.getInstance().getAgent();
        boolean allowed = false;
        if (agent != null && agent.getIntelliAssignInfo() != null && agent.getIntelliAssignInfo().getIntelliAssignSettings() != null) {
            boolean hasFeature = FeatureManager.getInstance().isIntelliassignEnabled();
            boolean configOptIn = agent.getIntelliAssignInfo().getIntelliAssignSettings().isRoundRobinEnabled();
            allowed = hasFeature && configOptIn;
        }
        return allowed;
    }

    public void refreshSettings() {
        getSettings().saveSoftAppUpdateLastShown();
    }

    public LiveData<Resource<Boolean>> fetchAvailability() {
        return fetchAvailabilityWithMute(null);
    }

    /**
     * mute is forwarded to sendHeartbeat, and fetchAvailability passes null for a plain heartbeat.
     * shouldFetch returns true, so every call goes to the network.
     */
    public LiveData<Resource<Boolean>> fetchAvailabilityWithMute(Boolean mute) {
        return new NetworkBoundResource<Boolean, GenericResponse>(AppExecutors.getInstance()) {
            // State held per call: onFetchStarted sets it to false and saveCallResult sets it to
            // true. loadFromDb emits whatever lastValue holds and leaves the LiveData empty while
            // it is null.
            Boolean lastValue = null;

            @Override
            protected LiveData<ApiResponse<GenericResponse>> createCall() {
                return getApi().sendHeartbeat(mute);
            }

            @Override
            protected LiveData<Boolean> loadFromDb() {
                MutableLiveData<Boolean> data = new MutableLiveData<>();
                if (lastValue != null) {
                    data.setValue(lastValue);
                }
                return data;
            }

            @Override
            protected void onFetchFailed() {
                // Every failed fetch is passed to notifyUnauthorised, whatever caused the failure.
                notifyUnauthorised();
            }

            @Override
            protected void onFetchStarted() {
                lastValue = false;
            }

            @Override
            protected void saveCallResult(GenericResponse item) {
                lastValue = true;
                // Only a mute of true marks the agent as away locally; false or null leaves the
                // away flag as it is.
                if (mute != null && mute) {
                    setNotificationsMuted(true);
                }
                // shouldSyncStatus measures the time since the last heartbeat from this timestamp.
                AgentPreferences.getInstance(getAppContext()).saveLastHeartbeatMillis();
            }

            @Override
            protected boolean shouldFetch(Boolean data) {
                return true;
            }
        }.getResult();
    }

    public void setNotificationsMuted(boolean mute) {
        Agent agent = AgentState.getInstance().getAgent();
        if (agent != null && agent.getIntelliAssignInfo() != null) {
            agent.getIntelliAssignInfo().setAway(mute);
        }
    }

    /**
     * Built like fetchAvailabilityWithMute, but it calls deactivateRoundRobinUser and does not
     * save a heartbeat time.
     */
    public LiveData<Resource<Boolean>> updateMuteSetting(Boolean mute) {
        return new NetworkBoundResource<Boolean, GenericResponse>(AppExecutors.getInstance()) {
            Boolean lastValue = null;

            @Override
            protected LiveData<ApiResponse<GenericResponse>> createCall() {
                return getApi().deactivateRoundRobinUser(mute);
            }

            @Override
            protected LiveData<Boolean> loadFromDb() {
                MutableLiveData<Boolean> data = new MutableLiveData<>();
                if (lastValue != null) {
                    data.setValue(lastValue);
                }
                return data;
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }

            @Override
            protected void onFetchStarted() {
                lastValue = false;
            }

            @Override
            protected void saveCallResult(GenericResponse item) {
                lastValue = true;
                if (mute != null && mute) {
                    setNotificationsMuted(true);
                }
            }

            @Override
            protected boolean shouldFetch(Boolean data) {
                return true;
            }
        }.getResult();
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Decides on app start whether a refresh is due. Example: the agent is away and
     * agentAwayAfterMins is 0, so the remote default applies; if that default were 15, a heartbeat
     * 20 minutes ago gives 1,200,000 > 900,000 ms and the result is true. When the agent is not
     * away, the elapsed time is compared with the remote set-as-active interval instead.
     */
    public boolean shouldSyncStatus() {
        boolean isReminderAllowed = isReminderAllowed();
        if (!isReminderAllowed) {
            return false;
        }
        AgentPreferences prefs = AgentPreferences.getInstance(getAppContext());
        boolean isAgentNotificationOff = isAgentNotificationOff();
        long lastHeartbeat = prefs.getLastHeartbeatMillis();
        long lastAwayDuration = DateUtils.currentGmtMillis() - lastHeartbeat;
        // Starts observing active status and returns true only when the agent is not away.
        if (lastHeartbeat == 0) {
            // No heartbeat recorded yet
            UserHelper.observeActiveStatus(getAppContext(), this, false);
            return !isAgentNotificationOff;
        }
        if (isAgentNotificationOff) {
            Agent agent = AgentState.getInstance().getAgent();
            if (agent == null || agent.getIntelliAssignInfo() == null || agent.getIntelliAssignInfo().getIntelliAssignSettings() == null) {
                return false;
            }
            long syncAfterMins = agent.getIntelliAssignInfo().getIntelliAssignSettings().getAgentAwayAfterMins();
            if (syncAfterMins == 0) {
                syncAfterMins = RemoteConfigProvider.getDefaultAgentAwayAfterMins();
            }
            // Converts minutes to milliseconds. syncAfterMins is a long, so the product is
            // computed in long arithmetic.
            return lastAwayDuration > syncAfterMins * 60 * 1000;
        } else {
            // The remote interval is compared directly with the elapsed milliseconds, so it is
            // read as milliseconds.
            return lastAwayDuration > RemoteConfigProvider.getSetAsActiveAlertIntervalWhenAway();
        }
    }

    /**
     * A call made while polling is already running does nothing. The first tick runs through post,
     * not postDelayed, so it is queued without a delay.
     */
    public void startPolling() {
        if (!pollingStarted) {
            handler.post(pollRunnable);
            pollingStarted = true;
        }
    }

    public void stopPolling() {
        if (pollingStarted) {
            handler.removeCallbacks(pollRunnable);
            pollingStarted = false;
        }
    }

    /**
     * Returns false and clears nothing.
     */
    @Override
    public boolean clearCache() {
        return false;
    }

    /**
     * Stays attached while updates are false and detaches after the first true one, so the
     * download-complete action is sent once per observer.
     */
    public void observeUpdateDownloadOnInit() {
        InAppUpdateManager manager = InAppUpdateManager.getInstance(getAppContext());
        LiveData<Boolean> installState = manager.getInstallStateLiveData();
        LiveDataUtils.observeForeverSafely(installState, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDownloaded) {
                if (isDownloaded == null) return;

                if (isDownloaded) {
                    BroadcastHelper.sendAction(getAppContext(), "ACTION_APP_UPDATE_DOWNLOAD_COMPLETE");
                    LiveDataUtils.removeObserverSafely(installState, this);
                }
            }
        });
    }

    /**
     * True when more than 24 hours (86,400,000 ms) have passed since the soft-update time saved by
     * refreshSettings. The int product fits within the int range.
     */
    public boolean isDailyCheckDue() {
        return System.currentTimeMillis() - getSettings().getSoftAppUpdateLastShown() > 24 * 60 * 60 * 1000;
    }

    public LiveData<Boolean> getAvailabilityLiveData() {
        return RemoteConfigProvider.fetchRemoteConfig();
    }

    /**
     * An inner class, so its callbacks reach the repository's polling and foreground state
     * directly.
     */
    public class FreshchatLifecycleObserver implements LifecycleObserver {
        private RefreshCallback callback;

        public FreshchatLifecycleObserver(RefreshCallback callback) {
            this.callback = callback;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private void onAppBackground() {
            setForeground(false);
            stopPolling();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void onAppForeground() {
            // shouldSyncStatus runs before startPolling, so the decision reads the heartbeat time
            // saved before this session's first poll.
            boolean refresh = shouldSyncStatus();
            setForeground(true);
            startPolling();
            if (refresh && callback != null) {
                callback.onRefresh();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        private void onAppResume() {
            // Runs on every resume and attaches a new update-info observer each time, which stays
            // until it gets a non-null result.
            observeAppUpdateDownload();
        }
    }

    public interface RefreshCallback {
        void onRefresh();
    }
}
