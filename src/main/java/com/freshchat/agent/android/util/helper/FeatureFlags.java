/*
 * Answers beta-feature checks against the names listed on the agent held by AgentState.
 * getInstance reloads those names whenever the cached list is empty, so flags show up once an
 * agent is set without an explicit reload. loadFeatures can also be called directly to refresh the
 * list. A feature counts as enabled only when its enum's string name is in the list.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FeatureFlags {

    private static volatile FeatureFlags instance;

    private List<String> featureNames;

    public static FeatureFlags getInstance() {
        if (instance == null) {
            synchronized (FeatureManager.class) {
                if (instance == null) {
                    instance = new FeatureFlags();
                }
            }
        }
        if (instance != null) {
            if (CollectionUtils.isEmptyCollection(instance.featureNames)) {
                instance.loadFeatures();
            }
        }
        return instance;
    }

    /**
     * False while the list is empty; the check compares the enum's string name with the listed
     * names, not the enum constant itself.
     */
    public boolean isFeatureEnabled(FeatureName featureName) {
        if (CollectionUtils.isEmptyCollection(featureNames)) {
            return false;
        }
        return featureNames.contains(featureName.getName());
    }

    public boolean isConversationPropertiesEnabled() {
        return isFeatureEnabled(FeatureName.CONVERSATION_PROPERTIES);
    }

    public void loadFeatures() {
        Agent agent = AgentState.getInstance().getAgent();
        // With no agent the list becomes empty, so the next getInstance call tries the load again.
        featureNames = agent != null ? agent.getBetaFeaturesEnabled() : new ArrayList<>();
    }

    public enum FeatureName {
        CUSTOM_STATUS_PHASE2("CUSTOM_STATUS_PHASE2"),
        CONVERSATION_PROPERTIES("CONVERSATION_PROPERTIES");

        private final String featureName;

        FeatureName(String name) {
            featureName = name;
        }

        public String getName() {
            return featureName;
        }
    }
}
