/*
 * Shows the agent sign-in form, checks the email and password locally, and hands valid input to
 * the host activity, which must implement AuthHost, for the actual login. onCreateView binds the
 * views, builds the clickable terms text, wires the logo tap counter and the submit button, and
 * prefills a saved email. onDestroyView unbinds them, after which the bound fields are null, so
 * delayed work checks them before use. attemptLogin disables the form and shows the progress bar
 * while a request is in flight; the AuthCallback re-enables the form on error and defers to the
 * host on success.
 */
package com.freshchat.agent.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.interfaces.AuthCallback;
import com.freshchat.agent.android.interfaces.AuthHost;
import com.freshchat.agent.android.util.ActivityNavigator;
import com.freshchat.agent.android.util.AuthPreferences;
import com.freshchat.agent.android.util.EmailValidator;
import com.freshchat.agent.android.util.ErrorDialogUtils;
import com.freshchat.agent.android.util.NetworkUtils;
import android.text.TextUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Login form with email and password fields and links to the terms of service and privacy policy.
 */
public class LoginFragment extends Fragment {
    /**
     * Created with the fragment on the constructing thread; its only job is queueing the tap-count
     * reset.
     */
    private final Handler handler = new Handler();
    private Unbinder binder;
    /**
     * Consecutive logo taps; zeroed either on the seventh tap or by resetClickCount.
     */
    private int clickCount = 0;

    @BindView(R.id.login_email)
    EditText emailView;
    @BindView(R.id.login_app_light_logo)
    View appLightLogoView;
    @BindView(R.id.login_password)
    EditText passwordView;
    @BindView(R.id.login_forgot_text)
    View forgotTextView;
    @BindView(R.id.login_email_til)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.login_password_til)
    TextInputLayout passwordTextInputLayout;
    @BindView(R.id.login_terms_and_conditions)
    TextView termsAndConditionsTextView;
    @BindView(R.id.login_progress_bar)
    View progressBar;
    @BindView(R.id.login_submit_btn)
    View loginBtn;
    
    /**
     * Posted after each logo tap short of seven so that an unfinished tap sequence expires.
     */
    private Runnable resetClickCount = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    // seven taps on the logo open a hidden screen
    private void setupLogoClickListener() {
        appLightLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount += 1;
                if (clickCount == 7) {
                    clickCount = 0;
                    ActivityNavigator.openHiddenScreen(getActivity());
                } else {
                    // Each tap short of seven queues another reset without removing earlier ones,
                    // so the oldest pending reset fires 7 seconds after the first tap and zeroes
                    // the count. For example, taps every 1.5 s reach 5 by 6 s, are reset at 7 s,
                    // and the tap at 7.5 s counts as 1.
                    handler.postDelayed(resetClickCount, 7 * 1000);
                }
            }
        });
    }

    /**
     * Clears both field errors so each validation pass shows only the current problems.
     */
    private void clearErrors() {
        emailTextInputLayout.setError(null);
        passwordTextInputLayout.setError(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // Fills the @BindView fields, which every later step here uses, so it must come first; the
        // returned Unbinder is released in onDestroyView.
        binder = ButterKnife.bind(this, view);

        setupTermsLinks();

        setupLogoClickListener();

        // leave room on the right of the password field for the forgot-password text
        forgotTextView.post(new Runnable() {
            @Override
            public void run() {
                // The posted task runs after layout, so forgotTextView has its measured width; the
                // null check covers the view being unbound before then. Example: 16 px right
                // padding plus a 120 px link gives 136 px, so typed text stops short of the
                // overlaid link.
                if (passwordView != null) {
                    int right = passwordView.getPaddingRight() + forgotTextView.getWidth();
                    int left = passwordView.getPaddingLeft();
                    int top = passwordView.getPaddingTop();
                    int bottom = passwordView.getPaddingBottom();
                    passwordView.setPadding(left, top, right, bottom);
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        // prefill the stored email
        AuthPreferences preferences = AuthPreferences.getInstance(getContext());
        // Only a non-empty saved email replaces the field's text.
        if (!TextUtils.isEmpty(preferences.getSavedEmail())) {
            emailView.setText(preferences.getSavedEmail());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound field, which is why the posted padding task and the login
        // error callback test for null.
        if (binder != null) {
            binder.unbind();
        }
    }

    private void setupTermsLinks() {
        String termsAndConditions = getString(R.string.login_terms_and_conditions);
        final String termsOfService = getString(R.string.login_terms_of_service);
        final String termsOfServicePlaceholder = getString(R.string.login_terms_of_service_placeholder);
        final String privacyPolicy = getString(R.string.login_privacy_policy);
        String privacyPolicyPlaceholder = getString(R.string.login_privacy_policy_placeholder);
        // Placeholder tokens are swapped for the link texts first, and then the first occurrence
        // of each link text is located; both texts must appear in the result for the spans to get
        // valid ranges.
        String value = termsAndConditions.replace(termsOfServicePlaceholder, termsOfService);
        value = value.replace(privacyPolicyPlaceholder, privacyPolicy);
        SpannableStringBuilder style = new SpannableStringBuilder(value);

        int startIndex = value.indexOf(termsOfService);
        int endIndex = startIndex + termsOfService.length();
        // click listener for terms of service
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ErrorDialogUtils.openTermsOfService(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Underline and accent colour mark the span as a link; the colour is resolved
                // through getContext() on each draw.
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            }
        }, startIndex, endIndex, 0);

        startIndex = value.indexOf(privacyPolicy);
        endIndex = startIndex + privacyPolicy.length();
        // click listener for privacy policy
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ErrorDialogUtils.openPrivacyPolicy(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            }
        }, startIndex, endIndex, 0);

        // LinkMovementMethod routes touches to the ClickableSpans; without it the links would not
        // respond.
        termsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditionsTextView.setHighlightColor(0); //since link is clickable, we don't want background to be colorful
        termsAndConditionsTextView.setText(style, TextView.BufferType.SPANNABLE);
    }

    @OnClick(R.id.login_forgot_text)
    public void onForgotPasswordClicked() {
        getAuthHost().openForgotPassword();
    }

    /**
     * Toggles every input and the submit button together, so none can be used while a request
     * runs.
     */
    private void setFormEnabled(boolean enable) {
        emailTextInputLayout.setEnabled(enable);
        passwordTextInputLayout.setEnabled(enable);
        emailView.setEnabled(enable);
        passwordView.setEnabled(enable);
        forgotTextView.setEnabled(enable);
        loginBtn.setEnabled(enable);
    }

    /**
     * The hosting activity must implement AuthHost, or this cast throws ClassCastException.
     */
    private AuthHost getAuthHost() {
        return (AuthHost) getActivity();
    }

    /**
     * Re-enables the form and hides the progress bar; used when the login request fails.
     */
    private void showLoading() {
        setFormEnabled(true);
        ViewUtils.hide(progressBar);
    }

    /**
     * Disables the form and shows the progress bar; called just before the login request is sent.
     */
    private void hideLoading() {
        setFormEnabled(false);
        ViewUtils.show(progressBar);
    }

    public void attemptLogin() {
        clearErrors();
        String emailStr = emailView.getText().toString();
        String passwordStr = passwordView.getText().toString();

        boolean cancelLogin = false;
        View focusView = null;

        // Password is checked before email so that, when both fail, focusView ends on the email
        // field. For example, an empty email and an empty password mark both fields and focus the
        // email.
        if (TextUtils.isEmpty(passwordStr)) {
            passwordTextInputLayout.setError(getString(R.string.login_error_field_required));
            focusView = passwordView;
            cancelLogin = true;
        }

        if (TextUtils.isEmpty(emailStr)) {
            emailTextInputLayout.setError(getString(R.string.login_error_field_required));
            focusView = emailView;
            cancelLogin = true;
        } else if (!EmailValidator.isValid(emailStr)) {
            emailTextInputLayout.setError(getString(R.string.login_error_invalid_email));
            focusView = emailView;
            cancelLogin = true;
        }

        if (cancelLogin) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();

        } else {
            // close the keyboard
            ViewUtils.hideKeyboard(getContext(), emailView);
            // Show a progress spinner and send the login request.
            if (NetworkUtils.isConnected(getContext())) {
                // The form stays disabled until the callback runs; on success it is left disabled
                // while the host handles the login.
                hideLoading();
                getAuthHost().login(emailStr, passwordStr, new AuthCallback() {
                    @Override
                    public void onSuccess() {
                        getAuthHost().onLoginSuccess();
                    }

                    @Override
                    public void onError(String message) {
                        // Restoring the form is skipped once the view is unbound, because the
                        // bound fields are then null; the error dialog is still shown.
                        if (emailView != null) {
                            showLoading();
                        }
                        ErrorDialogUtils.showError(getContext(), message);
                    }
                });
            } else {
                // Offline, only a short toast appears; the form was never disabled and stays
                // usable.
                Toast.makeText(getContext(), R.string.check_your_internet_connectivity, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
