/*
 * Process-wide holder for the signed-in agent, its latest availability status and a list of status
 * responses, each replaced whole through its setter. Queries read these fields on demand. Channel
 * availability and channel presence scan the status's channel list for a fixed channel name,
 * offline state comes from the agent's intelli-assign info, and tracking permission comes from its
 * GDPR settings. getCurrentAgentId reads the agent's default locale and falls back to
 * MultilangSettingsHelper's version when that is unset.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.reqres.model.AgentStatus;
import com.freshchat.agent.android.reqres.model.AgentStatusResponse;
import com.freshchat.agent.android.reqres.model.ChannelAvailability;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.List;

public class AgentState {
    private static AgentState instance;

    private Agent agent;
    private AgentStatus status;
    private List<AgentStatusResponse> statusResponses;

    private AgentState() {
    }

    /**
     * The -1 sentinel comes from getAgentId when there is no agent or its default locale is 0, so
     * a locale of 0 yields the multilang version instead.
     */
    public static long getCurrentAgentId() {
        long agentId = getInstance().getAgentId();
        // falls back to the multilanguage setting when the agent has no value
        return agentId == -1L ? MultilangSettingsHelper.getInstance().getVersion() : agentId;
    }

    public static AgentState getInstance() {
        if (instance == null) {
            synchronized (AgentState.class) {
                if (instance == null) {
                    instance = new AgentState();
                }
            }
        }
        return instance;
    }

    /**
     * Only the agent is reset; status and statusResponses keep their values, so the channel checks
     * still answer from the old status after clear.
     */
    public void clear() {
        agent = null;
    }

    public Agent getAgent() {
        return agent;
    }

    public List<AgentStatusResponse> getStatusResponses() {
        return statusResponses;
    }

    /**
     * Returns the agent's default locale; a locale of 0 is treated as unset and mapped to -1.
     */
    public long getAgentId() {
        if (agent != null && agent.getDefaultLocale() != 0)
            return agent.getDefaultLocale();
        return -1L;
    }

    /**
     * Returns the availability flag of the first entry whose name matches; later entries with the
     * same name are ignored. A missing status or an empty channel list yields false.
     */
    public boolean isFreshchatAvailable() {
        if (status != null) {
            if (!CollectionUtils.isEmptyCollection(status.getChannelAvailabilities())) {
                for (ChannelAvailability availability : status.getChannelAvailabilities()) {
                    if (StringUtils.equalsNullSafe("freshchat", availability.getChannelName())) {
                        return availability.isAvailable();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans every entry and reports only whether a matching name exists, whatever its availability
     * flag says.
     */
    public boolean hasFreshchatChannel() {
        boolean hasFreshchatChannel = false;
        if (status != null) {
            if (!CollectionUtils.isEmptyCollection(status.getChannelAvailabilities())) {
                for (ChannelAvailability availability : status.getChannelAvailabilities()) {
                    if (StringUtils.equalsNullSafe("freshchat", availability.getChannelName())) {
                        hasFreshchatChannel = true;
                    }
                }
            }
        }
        return hasFreshchatChannel;
    }

    /**
     * False when there is no agent or no intelli-assign info, so an unknown state reads as not
     * away.
     */
    public boolean isAgentOffline() {
        if (agent != null && agent.getIntelliAssignInfo() != null) {
            return agent.getIntelliAssignInfo().isAway();
        }
        return false;
    }

    /**
     * Tracking is allowed unless the agent's account has user analytics turned off. With no agent
     * or no settings it is allowed.
     */
    public boolean isTrackingAllowed() {
        return agent == null || agent.getGdprSettings() == null
                || !agent.getGdprSettings().isUserAnalyticsDisabled();
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public void setStatus(AgentStatus status) {
        this.status = status;
    }

    public void setStatusResponses(List<AgentStatusResponse> statusResponses) {
        this.statusResponses = statusResponses;
    }
}
