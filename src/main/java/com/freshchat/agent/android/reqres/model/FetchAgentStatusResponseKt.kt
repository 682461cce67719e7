package com.freshchat.agent.android.reqres.model;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class FetchAgentStatusResponseKt {

    /**
     * Returns the id of the first status whose system type equals the given key, or an empty string.
     */
    public static final String findAgentStatusId(List<AgentStatusResponse> statuses, String key) {
        // A null list yields "". The first match wins, so later statuses with the same system type
        // are ignored. A null key matches a null system type.
        if (statuses != null) {
            Iterator<AgentStatusResponse> iterator = statuses.iterator();
            while (iterator.hasNext()) {
                AgentStatusResponse status = iterator.next();
                if (Objects.equals(status.getSystemType(), key)) {
                    // For example, id 7 becomes "7".
                    return Integer.valueOf(status.getId()).toString();
                }
            }
        }

        return "";
    }

}
