/*
 * Supplies an EmailApi on each get() by taking a Retrofit from the given provider and handing it
 * to EmailModule.provideEmailApi; nothing is cached, so every call asks the module again.
 */
package app.email2;

import app.email.EmailApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EmailApiFactory implements Provider<EmailApi> {
  private final EmailModule emailModule;

  private final Provider<Retrofit> retrofitProvider;

  public EmailApiFactory(EmailModule emailModule, Provider<Retrofit> retrofitProvider) {
    this.emailModule = emailModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EmailApi get() {
    return provideEmailApi(emailModule, retrofitProvider.get());
  }

  public static EmailApiFactory create(EmailModule emailModule,
      Provider<Retrofit> retrofitProvider) {
    return new EmailApiFactory(emailModule, retrofitProvider);
  }

  public static EmailApi provideEmailApi(EmailModule instance, Retrofit retrofit) {
    // If the module returns null, this throws NullPointerException instead of passing null on.
    return Preconditions.checkNotNullFromProvides(instance.provideEmailApi(retrofit));
  }
}
