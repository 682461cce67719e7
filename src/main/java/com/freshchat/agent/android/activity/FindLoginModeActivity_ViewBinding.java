/*
 * Fills the email layout, email field, next button and progress bar of the login-mode screen from
 * a root view. Missing or mistyped views fail with the quoted field name, and unbind nulls the
 * same four fields.
 */
package com.freshchat.agent.android.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FindLoginModeActivity_ViewBinding implements Unbinder {
  private FindLoginModeActivity target;

  public FindLoginModeActivity_ViewBinding(FindLoginModeActivity target, View source) {
    this.target = target;

    target.emailInputLayout = Utils.findRequiredViewAsType(source, R.id.emailInputLayout, "field 'emailInputLayout'", TextInputLayout.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailEditText'", TextInputEditText.class);
    target.nextBtn = Utils.findRequiredView(source, R.id.btn_next, "field 'nextBtn'");
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
  }

  @Override
  public void unbind() {
    FindLoginModeActivity target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInputLayout = null;
    target.emailEditText = null;
    target.nextBtn = null;
    target.progressBar = null;
  }
}
