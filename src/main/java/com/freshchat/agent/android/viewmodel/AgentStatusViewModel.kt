package com.freshchat.agent.android.viewmodel

import android.content.Context

import com.freshchat.agent.android.reqres.model.AgentStatus
import com.freshchat.agent.android.repository.BaseRepository

/**
 * Extends BaseRepository rather than a view model, and holds no cache, so clearing always
 * succeeds.
 */
class AgentStatusViewModel(context: Context) : BaseRepository(context) {

  override fun clearCache(): Boolean {
    return true
  }

  /**
   * A suspend call, so the status comes back as the return value, or the call throws.
   */
  suspend fun updateAgentStatus(agentStatus: AgentStatus): AgentStatus {
    return secondaryApi.updateAgentStatus(agentStatus)
  }
}
