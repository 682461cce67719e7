/*
 * Builds ConversationPropertiesViewModel with a Bundle and the conversation repository, and leaves
 * every other class to AndroidViewModelFactory.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.freshchat.agent.android.repository.ConversationRepository;

public class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

  private final Application application;
  private Object[] args;

  public ViewModelFactory(Application application, Object... args) {
    super(application);
    this.application = application;
    this.args = args;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    // isAssignableFrom matches this class and any of its supertypes.
    if (modelClass.isAssignableFrom(ConversationPropertiesViewModel.class)) {
      // args[0] must be a Bundle or null, else the cast throws ClassCastException; with no
      // arguments the bundle is null.
      Bundle bundle = args != null && args.length > 0 ? (Bundle) args[0] : null;
      return (T) new ConversationPropertiesViewModel(
          application, bundle, ConversationRepository.getInstance(application));
    }

    return super.create(modelClass);
  }
}
