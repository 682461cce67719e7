/*
 * Provider that builds a new ConversationListViewModel on each get() from an Application, a
 * conversation repository and a conversation data source. The three dependencies are kept as
 * providers and resolved only when get() runs. create wraps the providers in a factory, and
 * newInstance builds the view model from values that are already resolved.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import com.freshchat.agent.android.repository.ConversationDataSource;
import com.freshchat.agent.android.repository.ConversationRepository;

import javax.inject.Provider;

public final class ConversationViewModelFactory implements Provider<ConversationListViewModel> {

  private final Provider<Application> application;
  private final Provider<ConversationRepository> conversationRepository;
  private final Provider<ConversationDataSource> conversationDataSource;

  public ConversationViewModelFactory(
      Provider<Application> application,
      Provider<ConversationRepository> conversationRepository,
      Provider<ConversationDataSource> conversationDataSource) {
    this.application = application;
    this.conversationRepository = conversationRepository;
    this.conversationDataSource = conversationDataSource;
  }

  public static ConversationViewModelFactory create(
      Provider<Application> application,
      Provider<ConversationRepository> conversationRepository,
      Provider<ConversationDataSource> conversationDataSource) {
    return new ConversationViewModelFactory(application, conversationRepository, conversationDataSource);
  }

  public static ConversationListViewModel newInstance(
          Application application,
          ConversationRepository conversationRepository,
          ConversationDataSource conversationDataSource) {
    return new ConversationListViewModel(application, conversationRepository, conversationDataSource);
  }

  @Override
  public ConversationListViewModel get() {
    // All three providers are resolved on every call, so each get() returns a new view model and
    // nothing is cached.
    return newInstance(application.get(), conversationRepository.get(), conversationDataSource.get());
  }
}
