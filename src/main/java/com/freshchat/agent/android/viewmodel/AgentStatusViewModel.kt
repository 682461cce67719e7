package com.freshchat.agent.android.viewmodel;

import android.content.Context;

import com.freshchat.agent.android.reqres.model.AgentStatus;
import com.freshchat.agent.android.repository.BaseRepository;

import kotlin.coroutines.Continuation;

/**
 * Extends BaseRepository rather than a view model, and always reports itself enabled.
 */
public final class AgentStatusViewModel extends BaseRepository {

  public AgentStatusViewModel(final Context context) {
    super(context);
  }

  @Override
  protected boolean isEnabled() {
    return true;
  }

  /**
   * Follows the Kotlin suspend calling shape, so the status comes back through cont or as the
   * return value.
   */
  public final Object updateAgentStatus(final AgentStatus agentStatus,
                                        final Continuation<? super AgentStatus> cont) {
    return getSecondaryApi().updateAgentStatus(agentStatus, cont);
  }
}
