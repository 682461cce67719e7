/*
 * Builds an AgentApi on each get() by taking an EmailApi from its provider and passing it to
 * EmailModule.provideEmailRepository, which wraps it in an AgentApiClient.
 */
package app.email2;

import app.email.AgentApi;
import app.email.EmailApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EmailRepositoryFactory implements Provider<AgentApi> {
  private final EmailModule emailModule;

  private final Provider<EmailApi> emailApiProvider;

  public EmailRepositoryFactory(EmailModule emailModule, Provider<EmailApi> emailApiProvider) {
    this.emailModule = emailModule;
    this.emailApiProvider = emailApiProvider;
  }

  @Override
  public AgentApi get() {
    // In EmailComponent the upstream provider is an EmailApiFactory, so each call here also
    // fetches a Retrofit and builds a new proxy.
    return provideEmailRepository(emailModule, emailApiProvider.get());
  }

  public static EmailRepositoryFactory create(EmailModule emailModule,
      Provider<EmailApi> emailApiProvider) {
    return new EmailRepositoryFactory(emailModule, emailApiProvider);
  }

  public static AgentApi provideEmailRepository(EmailModule instance, EmailApi emailApi) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideEmailRepository(emailApi));
  }
}
