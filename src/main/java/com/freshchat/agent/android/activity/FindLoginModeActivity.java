/*
 * Email entry screen that asks the view model which login mode the address uses and opens the
 * matching login screen. The next button is enabled only while the field holds non-blank text, and
 * the last saved email is prefilled on creation. A lookup shows a progress bar and disables next
 * until its result arrives. Failures appear either inline under the field or as a dialog. On
 * success the email is saved and navigation branches on the mode. A static flag tracks whether any
 * instance is between onResume and onPause.
 */
package com.freshchat.agent.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.ErrorCode;
import com.freshchat.agent.android.util.ErrorDialogUtils;
import com.freshchat.agent.android.util.LiveDataObserver;
import com.freshchat.agent.android.util.LoginNavigator;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.viewmodel.LoginModeViewModel;
import com.freshchat.agent.android.reqres.model.LoginModeResponse;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FindLoginModeActivity extends ViewModelActivity<LoginModeViewModel> {

    /**
     * Static, so it is shared by all instances and readable through isResumed without holding an
     * activity. onResume sets it and onPause clears it.
     */
    private static boolean resumed;

    @BindView(R.id.emailTextView)
    protected TextInputEditText emailEditText;

    @BindView(R.id.emailInputLayout)
    protected TextInputLayout emailInputLayout;

    @BindView(R.id.progress_bar)
    protected View progressBar;

    @BindView(R.id.btn_next)
    protected View nextBtn;

    /**
     * Disabling next stops repeat taps from starting overlapping lookups until a result re-enables
     * the button.
     */
    private void checkLoginMode() {
        ViewUtils.show(progressBar);
        emailInputLayout.setErrorEnabled(false);
        nextBtn.setEnabled(false);

        LiveDataObserver.observe(this, getViewModel().fetchLoginMode(emailEditText.getText().toString()),
                new Observer<LoginModeViewModel.LoginModeResult>() {
            @Override
            public void onChanged(LoginModeViewModel.LoginModeResult result) {
                // A null result is ignored, which leaves the progress bar shown and the button
                // disabled.
                if (result == null) {
                    return;
                }

                if (!result.isSuccessful()) {
                    ErrorCode errorCode = result.getError();
                    // An invalid email is shown as a field error. Any other error, including a
                    // missing code mapped to the unknown login-mode error, goes to a dialog.
                    if (errorCode == ErrorCode.INVALID_EMAIL) {
                        emailInputLayout.setErrorEnabled(true);
                        emailInputLayout.setError(getString(errorCode.getErrorMessageRes()));
                    } else {
                        if (errorCode == null) {
                            errorCode = ErrorCode.LOGIN_MODE_UNKNOWN_ERROR;
                        }

                        ErrorDialogUtils.showErrorDialog(getContext(), errorCode);
                    }

                    ViewUtils.hide(progressBar);
                    nextBtn.setEnabled(true);
                    return;
                }

                ViewUtils.hide(progressBar);
                nextBtn.setEnabled(true);

                // A successful result without a mode falls back to the default mode before the
                // switch, so the switch never sees null.
                if (result.getMode() == null) {
                    result.setMode(LoginModeResponse.getDefaultMode());
                }

                // The email is saved before navigating, so the next screen and later prefill can
                // use it.
                getViewModel().saveEmail(emailEditText.getText().toString());

                // Only V1 opens password login. Every other mode opens the other login screen.
                switch (result.getMode()) {
                    case V1:
                        LoginNavigator.openPasswordLogin(getContext());
                        break;
                    default:
                        LoginNavigator.openOtherLogin(getContext());
                        break;

                }
            }
        });
    }

    public static boolean isResumed() {
        return resumed;
    }

    private void setResumed(boolean resumed) {
        FindLoginModeActivity.resumed = resumed;
    }

    @Override
    protected LoginModeViewModel createViewModel() {
        return ViewModelProviders.of(this).get(LoginModeViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_login_mode);
        ButterKnife.bind(this);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginMode();
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text such as "   " disables the button, while any visible character
                // enables it.
                nextBtn.setEnabled(StringUtils.isNotBlank(s.toString()));
            }
        });

        String lastEmail = getAppPrefs().getLastEmail();
        if (StringUtils.isNotBlank(lastEmail)) {
            // setText fires the watcher above, so a prefilled email also enables the next button.
            emailEditText.setText(lastEmail);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setResumed(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setResumed(true);
    }
}
