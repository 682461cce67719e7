/*
 * Exposes the agents and groups a conversation can be assigned to, passing each request straight
 * to the shared PermissionRepository.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.repository.PermissionRepository;

import java.util.List;

public class UserGroupViewModel extends BaseViewModel {

  private PermissionRepository repository;

  public UserGroupViewModel(@NonNull Application application) {
    super(application);

    repository = PermissionRepository.getInstance(application);
  }

  /**
   * Takes the group id before the conversation id, the reverse of getGroups, and the repository
   * call keeps that order.
   */
  public LiveData<List<User>> getUsers(
      long groupId, long conversationId, boolean shouldIncludeBot) {
    return repository.getAssignableAgents(groupId, conversationId, shouldIncludeBot);
  }

  /**
   * The conversation id comes first here.
   */
  public LiveData<List<Group>> getGroups(
      long conversationId, long groupId, boolean shouldIncludeAll) {
    return repository.getAssignableGroups(conversationId, groupId, shouldIncludeAll);
  }
}
