/*
 * Assigns ResetPasswordFragment's five bound view fields from the inflated layout and clears them
 * again. The constructor looks up each one by id and throws, naming the field, if it is missing or
 * has the wrong type. unbind nulls all five and may run once, since a second call throws
 * IllegalStateException. No click listeners are attached here; the fragment wires its submit
 * button itself.
 */
package com.freshchat.agent.android.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;
import com.google.android.material.textfield.TextInputLayout;

public class ResetPasswordFragment_ViewBinding implements Unbinder {
  private ResetPasswordFragment target;

  public ResetPasswordFragment_ViewBinding(ResetPasswordFragment target, View source) {
    this.target = target;

    target.emailView = Utils.findRequiredViewAsType(source, R.id.login_reset_password_email, "field 'emailView'", EditText.class);
    target.domainName = Utils.findRequiredViewAsType(source, R.id.login_forgot_password_domain_name, "field 'domainName'", TextView.class);
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.login_reset_password_email_til, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.progressBar = Utils.findRequiredView(source, R.id.reset_password_progress_bar, "field 'progressBar'");
    target.resetPasswordBtn = Utils.findRequiredView(source, R.id.login_reset_password_submit_btn, "field 'resetPasswordBtn'");
  }

  @Override
  public void unbind() {
    ResetPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail.
    this.target = null;

    target.emailView = null;
    target.domainName = null;
    target.emailTextInputLayout = null;
    target.progressBar = null;
    target.resetPasswordBtn = null;
  }
}
