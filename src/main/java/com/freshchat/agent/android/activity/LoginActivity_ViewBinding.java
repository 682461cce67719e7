/*
 * Sets LoginActivity's toolbar and fragment container fields to views looked up in the given
 * source view, and sets them back to null on unbind. unbind works only once: it clears the target
 * reference, so a second call throws IllegalStateException.
 */
package com.freshchat.agent.android.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.d(source, R.id.login_toolbar, "field 'toolbar'", Toolbar.class);
    target.fragmentContainer = Utils.c(source, R.id.login_fragment_container, "field 'fragmentContainer'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fragmentContainer = null;
  }
}
