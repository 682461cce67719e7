/*
 * Connects LoginFragment's view fields to the inflated login layout and removes those links again.
 * The constructor looks up each view by id, failing with the given description if it is absent,
 * and assigns it to the fragment. It also routes clicks on the forgot-password text to
 * onForgotPasswordClicked. unbind nulls the same fields, detaches that listener, and may be called
 * only once.
 */
package com.freshchat.agent.android.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;
import com.google.android.material.textfield.TextInputLayout;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept separately so unbind can still reach the forgot-password view after the fragment's field
   * is nulled.
   */
  private View forgotView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    // The quoted description names the field in the exception thrown when the id is missing from
    // the layout or the view has another type.
    target.emailView = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'emailView'", EditText.class);
    target.appLightLogoView = Utils.findRequiredView(source, R.id.login_app_light_logo, "field 'appLightLogoView'");
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'passwordView'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.login_forgot_text, "field 'forgotTextView' and method 'onForgotPasswordClicked'");
    target.forgotTextView = view;
    forgotView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a burst of taps
    // opens forgot password once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordClicked();
      }
    });
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.login_email_til, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.passwordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.login_password_til, "field 'passwordTextInputLayout'", TextInputLayout.class);
    target.termsAndConditionsTextView = Utils.findRequiredViewAsType(source, R.id.login_terms_and_conditions, "field 'termsAndConditionsTextView'", TextView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.login_progress_bar, "field 'progressBar'");
    target.loginBtn = Utils.findRequiredView(source, R.id.login_submit_btn, "field 'loginBtn'");
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailView = null;
    target.appLightLogoView = null;
    target.passwordView = null;
    target.forgotTextView = null;
    target.emailTextInputLayout = null;
    target.passwordTextInputLayout = null;
    target.termsAndConditionsTextView = null;
    target.progressBar = null;
    target.loginBtn = null;

    // Removing the listener drops the view's reference back to the fragment.
    forgotView.setOnClickListener(null);
    forgotView = null;
  }
}
