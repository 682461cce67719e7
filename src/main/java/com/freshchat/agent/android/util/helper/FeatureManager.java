/*
 * Answers whether account features are switched on for the current agent. loadFeatures copies the
 * agent's feature list from AgentState into a map keyed by feature name. Each public check looks
 * up one FeatureType key in that map and reads its enabled flag. getInstance creates the singleton
 * lazily and reloads the map whenever it is empty, so features appear once the agent has been
 * stored.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.Feature;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public class FeatureManager {

    private static FeatureManager instance;
    /**
     * Maps feature name to feature; loadFeatures replaces it whole and never edits it in place.
     */
    private Map<String, Feature> featureMap;

    private FeatureManager() {

    }

    /**
     * Returns null both when the map is empty and when the name is absent.
     */
    private Feature getFeature(FeatureType featureType) {
        if (CollectionUtils.isEmptyMap(featureMap)) {
            return null;
        }

        return featureMap.get(featureType.getName());
    }

    public static FeatureManager getInstance() {
        if (instance == null) {
            synchronized (FeatureManager.class) {
                if (instance == null) {
                    instance = new FeatureManager();
                }
            }
        }

        // This runs on every call while the map is empty, so an agent with no features triggers a
        // reload each time.
        if (instance != null && CollectionUtils.isEmptyMap(instance.featureMap)) {
            instance.loadFeatures();
        }

        return instance;
    }

    /**
     * A missing feature counts as disabled.
     */
    private boolean isFeatureEnabled(FeatureType featureType) {
        Feature feature = getFeature(featureType);

        if (feature != null) {
            return feature.isEnabled();
        }

        return false;
    }

    public boolean isBotFlowEnabled() {
        return isFeatureEnabled(FeatureType.BOT_FLOW);
    }

    public boolean isBotsEnabled() {
        return isFeatureEnabled(FeatureType.BOTS);
    }

    /**
     * True if either the default or the custom properties feature is on.
     */
    public boolean isConversationPropertiesEnabled() {
        return isFeatureEnabled(FeatureType.CONVERSATION_PROPERTIES_DEFAULT)
                || isFeatureEnabled(FeatureType.CONVERSATION_PROPERTIES_CUSTOM);
    }

    public boolean isFaqEnabled() {
        return isFeatureEnabled(FeatureType.FAQ);
    }

    public boolean isAppFileUploadEnabled() {
        return isFeatureEnabled(FeatureType.APP_FILE_UPLOAD);
    }

    public boolean isFreshdeskIntegrationEnabled() {
        return isFeatureEnabled(FeatureType.FRESHDESK_INTEGRATION);
    }

    public boolean isFreshsalesIntegrationEnabled() {
        return isFeatureEnabled(FeatureType.FRESHSALES_INTEGRATION);
    }

    public boolean isIntelliassignEnabled() {
        return isFeatureEnabled(FeatureType.INTELLIASSIGN);
    }

    public boolean isConversationLabelsEnabled() {
        return isFeatureEnabled(FeatureType.CONVERSATION_LABELS);
    }

    public boolean isUnifiedBotBuilderEnabled() {
        return isFeatureEnabled(FeatureType.UNIFIED_BOT_BUILDER);
    }

    public boolean isUserEventEnabled() {
        return isFeatureEnabled(FeatureType.USER_EVENT);
    }

    public void loadFeatures() {
        Agent agent = AgentState.getInstance().getAgent();
        // The map is filled locally and the field is swapped in one step at the end.
        Map<String, Feature> featureMap = new HashMap<>();

        if (agent != null && CollectionUtils.isNotEmptyCollection(agent.getFeatures())) {
            for (Feature feature : agent.getFeatures()) {
                // A repeated feature name keeps the last entry.
                featureMap.put(feature.getFeature(), feature);
            }
        }

        this.featureMap = featureMap;
    }

    // Enum containing feature names
    private enum FeatureType {
        BOTS("BOTS"),
        /**
         * The stored string, not the constant name, is the lookup key: BOT_FLOW looks up
         * "BOTFLOW".
         */
        BOT_FLOW("BOTFLOW"),
        UNIFIED_BOT_BUILDER("UNIFIED_BOT_BUILDER"),
        FAQ("FAQ"),
        USER_EVENT("USER_EVENT"),
        CONVERSATION_PROPERTIES_DEFAULT("CONVERSATION_PROPERTIES_DEFAULT"),
        CONVERSATION_PROPERTIES_CUSTOM("CONVERSATION_PROPERTIES_CUSTOM"),
        CONVERSATION_LABELS("CONVERSATION_LABELS"),
        INTELLIASSIGN("INTELLIASSIGN"),
        APP_FILE_UPLOAD("APP_FILE_UPLOAD"),
        /**
         * The integration keys put INTEGRATION first, reversed from the constant names.
         */
        FRESHDESK_INTEGRATION("INTEGRATION_FRESHDESK"),
        FRESHSALES_INTEGRATION("INTEGRATION_FRESHSALES");

        private String name;

        FeatureType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
