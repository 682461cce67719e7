/*
 * Exposes quick-access data to the UI by forwarding to the shared FileRepository instance obtained
 * with the application.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.hotline.network.Resource;

import com.freshchat.agent.android.model.QuickAccess;
import com.freshchat.agent.android.repository.FileRepository;

public class QuickAccessViewModel extends BaseViewModel {
    private final FileRepository quickAccessRepository;

    public QuickAccessViewModel(Application application) {
        super(application);
        quickAccessRepository = FileRepository.getInstance(application);
    }

    /**
     * Returns the repository's LiveData as it is and adds no state of its own.
     */
    public LiveData<Resource<QuickAccess>> getQuickAccess() {
        return quickAccessRepository.fetchQuickAccess();
    }

}
