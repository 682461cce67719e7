@file:JvmName("FetchAgentStatusResponseKt")

package com.freshchat.agent.android.reqres.model

/**
 * Returns the id of the first status whose system type equals the given key, or an empty string.
 */
fun findAgentStatusId(statuses: List<AgentStatusResponse>?, key: String?): String {
    // A null list yields "". The first match wins, so later statuses with the same system type
    // are ignored. A null key matches a null system type.
    if (statuses != null) {
        val iterator = statuses.iterator()
        while (iterator.hasNext()) {
            val status = iterator.next()
            if (status.systemType == key) {
                // For example, id 7 becomes "7".
                return status.id.toString()
            }
        }
    }

    return ""
}
