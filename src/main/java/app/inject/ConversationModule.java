/*
 * Holds the provide methods that the factories in this package call: Retrofit-backed APIs,
 * repositories wrapped around those APIs, and repositories fetched through each class's
 * getInstance with the Application. The module has no fields, so a call's result depends only on
 * its argument and the code it delegates to.
 */
package app.inject;

import android.app.Application;

import com.freshchat.agent.android.freshdesk.TicketRepository;
import com.freshchat.agent.android.repository.ConversationDetailApi;
import com.freshchat.agent.android.repository.ConversationRepository;
import com.freshchat.agent.android.repository.MessageRepository;
import com.freshchat.agent.android.repository.MessageRepositoryImpl;
import com.freshchat.agent.android.repository.PermissionRepository;

import user.meta.UserMetaApi;
import user.meta.UserMetaRepository;
import user.meta.UserMetaRepositoryImpl;

import retrofit2.Retrofit;

/**
 * Provides the dependencies of {@link ConversationComponent}.
 */
public final class ConversationModule {
  /**
   * Nothing is cached here, so every call goes back to retrofit.create for ConversationDetailApi.
   */
  public final ConversationDetailApi provideConversationDetailApi(Retrofit retrofit) {
    // Asks Retrofit afresh on every call, so each call gives a new API proxy.
    return retrofit.create(ConversationDetailApi.class);
  }

  public final MessageRepository provideConversationRepository(
      ConversationDetailApi conversationDetailApi) {
    // Wraps the given API in a new MessageRepositoryImpl on every call.
    return new MessageRepositoryImpl(conversationDetailApi);
  }

  public final ConversationRepository provideChatRepository(Application application) {
    // Delegates to ConversationRepository.getInstance, so any sharing across calls is decided
    // there.
    return ConversationRepository.getInstance(application);
  }

  public final TicketRepository provideTicketRepository(Application application) {
    // Delegates to TicketRepository.getInstance with the Application.
    return TicketRepository.getInstance(application);
  }

  public final PermissionRepository provideUserRepository(Application application) {
    // Delegates to PermissionRepository.getInstance with the Application.
    return PermissionRepository.getInstance(application);
  }

  /* user meta repository */
  public final UserMetaApi provideUserMetaApi(Retrofit retrofit) {
    // As with the detail API, each call asks Retrofit to create a new UserMetaApi proxy.
    return retrofit.create(UserMetaApi.class);
  }

  public final UserMetaRepository provideUserMetaRepository(UserMetaApi userMetaApi) {
    // Wraps the given API in a new UserMetaRepositoryImpl on every call.
    return new UserMetaRepositoryImpl(userMetaApi);
  }
}
