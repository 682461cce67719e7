/*
 * Hands out the EmailUIModel kept by the EmailModule instead of creating one.
 */
package app.email2;

import com.freshchat.agent.android.viewmodel.EmailUIModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EmailViewModelFactory implements Provider<EmailUIModel> {
  private final EmailModule emailModule;

  public EmailViewModelFactory(EmailModule emailModule) {
    this.emailModule = emailModule;
  }

  @Override
  public EmailUIModel get() {
    return provideEmailViewModel(emailModule);
  }

  public static EmailViewModelFactory create(EmailModule emailModule) {
    return new EmailViewModelFactory(emailModule);
  }

  public static EmailUIModel provideEmailViewModel(EmailModule instance) {
    // Every call returns that same stored instance; a null from the module would throw
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.getEmailModule());
  }
}
