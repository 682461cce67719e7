/*
 * Drives the startup data load. startLoading asks the app to fetch each kind of data and registers
 * one shared receiver for the matching update broadcasts. Each broadcast reaches onActionReceived
 * through ActionReceiver, which ticks that action off the mandatory list. Once the list is empty,
 * the receiver is unregistered, a static flag is set, a completion broadcast goes out and LOADED
 * is posted to the LiveData. Optional actions are registered and fetched but never hold completion
 * back.
 */
package com.freshchat.agent.android.util.helper;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.hotline.network.AppExecutors;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.BroadcastHelper;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class DataLoader {

    /**
     * Static, so isDataLoaded reports true for every caller once any loader has completed; nothing
     * here sets it back to false.
     */
    private static boolean dataLoaded;

    /**
     * Actions still awaited; filled by startLoading and drained by onActionReceived.
     */
    private List<ReceiverAction> mandatoryActions = new ArrayList<>();

    /**
     * Package-visible so LoadingStateRunnable can post LOADING to it.
     */
    MutableLiveData<LoadState> loadState = new MutableLiveData<>();
    private BaseReceiver receiver;

    private DataLoader() {
        receiver = new ActionReceiver(this);
    }

    void onActionReceived(HotlineApp app, String action) {
        AppLogger.logVerbose("HOTLINE", action);

        // An unknown action name maps to null and leaves the list unchanged. Removing an optional
        // action is a no-op, since only mandatory ones are listed.
        ReceiverAction receiverAction = ReceiverAction.getRequest(action);

        if (receiverAction != null) {
            mandatoryActions.remove(receiverAction);
        }

        // Loading completes once every mandatory action has been received
        if (CollectionUtils.isEmptyCollection(mandatoryActions)) {
            markLoadCompleted(app);
        }
    }

    private void markLoadCompleted(HotlineApp app) {
        dataLoaded = true;
        // Without unregistering, every later update broadcast would find the list empty and repeat
        // the completion steps.
        LocalBroadcastManager.getInstance(app)
                .unregisterReceiver(receiver);
        BroadcastHelper.sendAction(app, "ACTION_INIT_DATA_COMPLETED");
        // LiveData.setValue must run on the main thread, hence the hop through the main-thread
        // executor.
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                loadState.setValue(LoadState.LOADED);
            }
        });

    }

    private IntentFilter createIntentFilter(ReceiverAction receiverAction) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(receiverAction.getAction());
        return intentFilter;
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    public static DataLoader create() {
        return new DataLoader();
    }

    private void registerReceiver(HotlineApp app, ReceiverAction receiverAction) {
        // The app is stored before registering so onReceive has it to pass along.
        receiver.setApp(app);
        LocalBroadcastManager.getInstance(app)
                .registerReceiver(receiver, createIntentFilter(receiverAction));
    }

    public LiveData<LoadState> startLoading(HotlineApp app) {
        AppExecutors.getInstance().getMainThread().execute(new LoadingStateRunnable(this));

        mandatoryActions.clear();

        for (ReceiverAction receiverAction : ReceiverAction.values()) {

            if (receiverAction.isMandatory()) {
                mandatoryActions.add(receiverAction);
            }

            // Each action is registered before its fetch starts. Example: with the five mandatory
            // actions AGENT_PROFILE to CHANNELS listed, a FILTERS broadcast changes nothing, and
            // LOADED follows the fifth mandatory broadcast.
            registerReceiver(app, receiverAction);

            switch (receiverAction) {

                case AGENT_PROFILE:
                    app.fetchUserInfo();
                    break;

                case GROUPS:
                    app.fetchGroups();
                    break;

                case AGENTS:
                    app.fetchAgents();
                    break;

                case PLACEHOLDER_META:
                    app.fetchPlaceholderMeta();
                    break;

                case CHANNELS:
                    app.fetchChannels();
                    break;

                case FILTERS:
                    app.fetchFilters();
                    break;

                case LABELS:
                    app.fetchLabels();
                    break;

                case MULTI_LANG:
                    app.fetchMultilangSettings();
                    break;

            }
        }

        return loadState;
    }

    public enum LoadState {
        LOADING,
        LOADED
    }

    /**
     * Pairs each piece of startup data with its update broadcast name and whether completion waits
     * for it.
     */
    private enum ReceiverAction {
        AGENT_PROFILE(true, "ACTION_AGENT_PROFILE_UPDATED"),
        GROUPS(true, "ACTION_GROUPS_UPDATED"),
        AGENTS(true, "ACTION_AGENTS_UPDATED"),
        PLACEHOLDER_META(true, "ACTION_PLACEHOLDER_META_UPDATED"),
        CHANNELS(true, "ACTION_CHANNELS_UPDATED"),
        FILTERS(false, "ACTION_FILTERS_UPDATED"),
        LABELS(false, "ACTION_LABELS_UPDATED"),
        MULTI_LANG(false, "ACTION_MULTI_LANG_SETTINGS_UPDATED");

        private boolean mandatory;
        private String action;

        ReceiverAction(boolean mandatory, String action) {
            this.mandatory = mandatory;
            this.action = action;
        }

        /**
         * Matches broadcast names ignoring case; returns null for an unknown or null name.
         */
        public static ReceiverAction getRequest(String action) {
            for (ReceiverAction value : values()) {
                if (value.getAction().equalsIgnoreCase(action)) {
                    return value;
                }
            }

            return null;
        }

        public String getAction() {
            return action;
        }

        public boolean isMandatory() {
            return mandatory;
        }
    }

    /**
     * The receiver carries the app from registration to onReceive.
     */
    abstract class BaseReceiver extends BroadcastReceiver {

        private HotlineApp app;

        public HotlineApp getApp() {
            return app;
        }

        public void setApp(HotlineApp app) {
            this.app = app;
        }
    }

}
