/*
 * Shared base for the app's view models, giving them the Application for string resources and
 * wrapping retry counting and analytics events that go through a repository.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.analytics2.Analytics;

import com.freshchat.agent.android.repository.BaseRepository;
import com.freshchat.agent.android.util.EmailValidator;
import com.freshchat.agent.android.util.StringUtils;

public abstract class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * A null repository is skipped, so callers need no null check.
     */
    protected void recordRetry(BaseRepository baseRepository) {
        if(baseRepository == null) return;

        baseRepository.recordRetry();
    }

    protected String getString(int resourceId) {
        return getApplication().getResources().getString(resourceId);
    }

    public boolean isValidEmail(String email) {
        return EmailValidator.isValidEmail(email);
    }

    protected void logEvent(BaseRepository baseRepository, String name) {
        logEvent(baseRepository, name, true);
    }

    /**
     * Nothing is sent for a null repository or a blank name. When consented is false,
     * allowWhileDisabled is applied before sending; the two-argument overload passes true.
     */
    protected void logEvent(BaseRepository baseRepository, String name, boolean consented) {
        if (baseRepository == null || StringUtils.isBlank(name)) {
            return;
        }

        Analytics.EventBuilder eventBuilder = baseRepository.getDatabase().event(name);
        if (!consented) {
            eventBuilder.allowWhileDisabled();
        }

        eventBuilder.send();
    }
}
