/*
 * Reads and changes notification availability for the signed-in agent, choosing between two paths
 * on every call. When the account repository reports a current agent, state comes from AgentState
 * and changes go through the inherited updateAgentAvailability. Otherwise the application
 * repository's settings are read, and a one-shot request is observed. Results are published
 * through the inherited availability and error LiveData, which getNotificationsEnabled and
 * getErrorMessage expose.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.hotline.network.Resource;
import app.hotline.network.Status;

import com.freshchat.agent.android.repository.AccountRepository;
import com.freshchat.agent.android.repository.ApplicationRepository;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.helper.AgentState;

public class NotificationViewModel extends AbstractMyProfileViewModel {
    /**
     * Static, so every instance shares these error texts, and each construction overwrites them
     * from the application passed in.
     */
    static String enableErrorMessage;
    static String disableErrorMessage;

    private ApplicationRepository applicationRepository;

    private AccountRepository settingsRepository;

    public NotificationViewModel(Application application) {
        super(application);
        applicationRepository = ApplicationRepository.getInstance(application);
        settingsRepository = AccountRepository.getInstance(application);
        enableErrorMessage = application.getString(2131886753);
        disableErrorMessage = application.getString(2131886754);
        // Details are fetched only on the agent path; the other path needs no fetch here.
        if (settingsRepository.isCurrentAgentAvailable()) {
            settingsRepository.fetchAgentDetails();
        }
    }

    @Override
    public boolean isAvailable() {
        if (settingsRepository.isCurrentAgentAvailable()) {
            return AgentState.getInstance().isFreshchatAvailable();
        } else {
            return !applicationRepository.isAgentNotificationOff();
        }
    }

    public LiveData<Boolean> getNotificationsEnabled() {
        return availabilityLiveData;
    }

    public LiveData<String> getErrorMessage() {
        return errorLiveData;
    }

    public String getUserId() {
        return settingsRepository.buildPublicUrl();
    }

    public String getUserName() {
        return settingsRepository.getAppBuildInfo();
    }

    public boolean isOptedIn() {
        if (settingsRepository.isCurrentAgentAvailable()) {
            return AgentState.getInstance().hasFreshchatChannel();
        } else {
            return applicationRepository.isReminderAllowed();
        }
    }

    public boolean isSignedIn() {
        return settingsRepository.isSessionValid();
    }

    public void enableNotifications() {
        if (settingsRepository.isCurrentAgentAvailable()) {
            updateAgentAvailability(true);
        } else {
            final LiveData<Resource<Boolean>> source = applicationRepository.fetchAvailabilityWithMute(true);
            // The observer ignores LOADING updates and removes itself after the first other
            // result, so each call handles exactly one outcome. A null resource or an error sets
            // the error text and resets the toggle to what isAvailable now reports; success shows
            // the toggle as enabled.
            LiveDataUtils.observeForeverSafely(source, new Observer<Resource<Boolean>>() {
                @Override
                public void onChanged(Resource<Boolean> resource) {
                    if (resource != null && resource.status == Status.LOADING) {
                        return;
                    }

                    if (resource == null || resource.status == Status.ERROR) {
                        errorLiveData.setValue(enableErrorMessage);
                        availabilityLiveData.setValue(isAvailable());
                    } else {
                        availabilityLiveData.setValue(true);
                    }
                    LiveDataUtils.removeObserverSafely(source, this);
                }
            });
        }
    }

    public void disableNotifications() {
        if (settingsRepository.isCurrentAgentAvailable()) {
            updateAgentAvailability(false);
        } else {
            final LiveData<Resource<Boolean>> source = applicationRepository.updateMuteSetting(true);

            // Follows the same one-shot pattern as enableNotifications, but success shows the
            // toggle as disabled and failure uses the disable error text.
            LiveDataUtils.observeForeverSafely(source, new Observer<Resource<Boolean>>() {
                @Override
                public void onChanged(Resource<Boolean> resource) {
                    if (resource != null && resource.status == Status.LOADING) {
                        return;
                    }

                    if (resource == null || resource.status == Status.ERROR) {
                        errorLiveData.setValue(disableErrorMessage);
                        availabilityLiveData.setValue(isAvailable());
                    } else {
                        availabilityLiveData.setValue(false);
                    }
                    LiveDataUtils.removeObserverSafely(source, this);
                }
            });
        }
    }
}
