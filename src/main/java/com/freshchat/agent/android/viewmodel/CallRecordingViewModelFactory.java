/*
 * Injection provider that builds a new ConversationDetailViewModel from nine dependencies. Each
 * dependency is held as a Provider and resolved only when get() runs, so every get() takes current
 * values from the providers and returns a new view model, and nothing is cached. create() is a
 * static way to make the factory from providers, and newInstance() builds the view model directly
 * from values that are already resolved.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import com.freshchat.agent.android.freshdesk.TicketRepository;
import com.freshchat.agent.android.repository.ConversationDataSource;
import com.freshchat.agent.android.repository.ConversationDetailUseCase;
import com.freshchat.agent.android.repository.ConversationRepository;
import com.freshchat.agent.android.repository.MessageRepository;
import com.freshchat.agent.android.repository.PermissionRepository;
import com.freshchat.agent.android.util.AgentPreferences;

import javax.inject.Provider;

import user.meta.UserMetaService;

public final class CallRecordingViewModelFactory implements Provider<ConversationDetailViewModel> {

  /**
   * The providers are stored instead of their values, so each dependency is resolved only at get()
   * and follows that provider's own scoping.
   */
  private final Provider<Application> application;
  private final Provider<ConversationRepository> conversationRepository;
  private final Provider<TicketRepository> ticketRepository;
  private final Provider<PermissionRepository> permissionRepository;
  private final Provider<ConversationDataSource> conversationDataSource;
  private final Provider<MessageRepository> messageRepository;
  private final Provider<AgentPreferences> agentPreferences;
  private final Provider<ConversationDetailUseCase> conversationDetailUseCase;
  private final Provider<UserMetaService> userMetaService;

  public CallRecordingViewModelFactory(
      Provider<Application> application,
      Provider<ConversationRepository> conversationRepository,
      Provider<TicketRepository> ticketRepository,
      Provider<PermissionRepository> permissionRepository,
      Provider<ConversationDataSource> conversationDataSource,
      Provider<MessageRepository> messageRepository,
      Provider<AgentPreferences> agentPreferences,
      Provider<ConversationDetailUseCase> conversationDetailUseCase,
      Provider<UserMetaService> userMetaService) {
    this.application = application;
    this.conversationRepository = conversationRepository;
    this.ticketRepository = ticketRepository;
    this.permissionRepository = permissionRepository;
    this.conversationDataSource = conversationDataSource;
    this.messageRepository = messageRepository;
    this.agentPreferences = agentPreferences;
    this.conversationDetailUseCase = conversationDetailUseCase;
    this.userMetaService = userMetaService;
  }

  /**
   * Static alternative to the constructor, taking the same providers in the same order.
   */
  public static CallRecordingViewModelFactory create(
      Provider<Application> application,
      Provider<ConversationRepository> conversationRepository,
      Provider<TicketRepository> ticketRepository,
      Provider<PermissionRepository> permissionRepository,
      Provider<ConversationDataSource> conversationDataSource,
      Provider<MessageRepository> messageRepository,
      Provider<AgentPreferences> agentPreferences,
      Provider<ConversationDetailUseCase> conversationDetailUseCase,
      Provider<UserMetaService> userMetaService) {
    return new CallRecordingViewModelFactory(
        application,
        conversationRepository,
        ticketRepository,
        permissionRepository,
        conversationDataSource,
        messageRepository,
        agentPreferences,
        conversationDetailUseCase,
        userMetaService);
  }

  /**
   * Builds the view model without providers, for callers that already hold every dependency; the
   * arguments pass straight through in the constructor's order.
   */
  public static ConversationDetailViewModel newInstance(
      Application application,
      ConversationRepository conversationRepository,
      TicketRepository ticketRepository,
      PermissionRepository permissionRepository,
      ConversationDataSource conversationDataSource,
      MessageRepository messageRepository,
      AgentPreferences agentPreferences,
      ConversationDetailUseCase conversationDetailUseCase,
      UserMetaService userMetaService) {
    return new ConversationDetailViewModel(
        application,
        conversationRepository,
        ticketRepository,
        permissionRepository,
        conversationDataSource,
        messageRepository,
        agentPreferences,
        conversationDetailUseCase,
        userMetaService);
  }

  @Override
  public ConversationDetailViewModel get() {
    return newInstance(
        application.get(),
        conversationRepository.get(),
        ticketRepository.get(),
        permissionRepository.get(),
        conversationDataSource.get(),
        messageRepository.get(),
        agentPreferences.get(),
        conversationDetailUseCase.get(),
        userMetaService.get());
  }
}
