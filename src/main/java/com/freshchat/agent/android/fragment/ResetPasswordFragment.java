/*
 * Lets a user request a password reset for an email address on one domain taken from the remote
 * domain configuration. onCreate picks the configured default domain and enables the options menu.
 * onCreateView binds the views, shows that domain's name and wires the submit button, while the
 * settings menu item opens a single-choice dialog for switching domains. submitReset validates the
 * email, disables the form and asks the AuthHost activity to reset the password; the callback
 * re-enables the form and shows either a confirmation dialog or the error.
 */
package com.freshchat.agent.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.interfaces.AuthCallback;
import com.freshchat.agent.android.interfaces.AuthHost;
import com.freshchat.agent.android.util.AppAlertDialog;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.EmailValidator;
import com.freshchat.agent.android.util.ErrorDialogUtils;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import android.text.TextUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.model.Domain;
import com.freshchat.agent.android.model.DomainConfig;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Reset password form for the selected domain; the domain can be changed from the options menu.
 */
public class ResetPasswordFragment extends Fragment {
    private Unbinder binder;
    /**
     * Domain the reset is sent for; it stays null when the config has no domain at the default
     * index, and then no name is shown.
     */
    private Domain selectedDomain;

    @BindView(R.id.login_reset_password_email)
    EditText emailView;
    @BindView(R.id.login_forgot_password_domain_name)
    TextView domainName;
    @BindView(R.id.login_reset_password_email_til)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.reset_password_progress_bar)
    View progressBar;
    @BindView(R.id.login_reset_password_submit_btn)
    View resetPasswordBtn;

    private void clearEmailError() {
        emailTextInputLayout.setError(null);
    }

    /**
     * Enables or disables the email input and the submit button together.
     */
    private void setFormEnabled(boolean enable) {
        emailTextInputLayout.setEnabled(enable);
        emailView.setEnabled(enable);
        resetPasswordBtn.setEnabled(enable);
    }

    private AuthHost getAuthHost() {
        return (AuthHost) getActivity();
    }

    /**
     * Re-enables the form and hides the progress bar once the request finishes, on either outcome.
     */
    private void showLoading() {
        setFormEnabled(true);
        ViewUtils.hide(progressBar);
    }

    private void openDomainPicker() {
        showDomainPicker();
    }

    /**
     * The default index is used only when it falls inside the domain list. With 3 domains, index 2
     * picks the third, while index 3 leaves selectedDomain unchanged.
     */
    private void loadSelectedDomain() {
        DomainConfig config = RemoteConfigProvider.getDomainConfig();
        if (config != null) {
            int index = config.getResetPwdDefaultConfigIndex();
            if (CollectionUtils.collectionSize(config.getDomains()) > index) {
                selectedDomain = config.getDomains().get(index);
            }
        }
    }

    private void showDomainPicker() {
        final DomainConfig config = RemoteConfigProvider.getDomainConfig();
        // No dialog is shown when the config is missing or lists no domains.
        if (config != null && !CollectionUtils.isEmptyCollection(config.getDomains())) {
            // -1 makes the dialog preselect nothing; it stays -1 when no domain is selected yet or
            // none has the current base URL.
            int selectedIndex = -1;
            // Domains are matched by base URL rather than by object, so the current choice is
            // found in a freshly read list.
            final String currentDomainId = selectedDomain != null ? selectedDomain.getBaseUrl() : null;
            CharSequence[] options = new CharSequence[CollectionUtils.collectionSize(config.getDomains())];
            for (int i = 0; i < config.getDomains().size(); i++) {
                Domain domain = config.getDomains().get(i);
                options[i] = domain.getDisplayName();
                if (currentDomainId != null && currentDomainId.equals(domain.getBaseUrl())) {
                    selectedIndex = i;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.login_select_domain_popup_title);
            builder.setSingleChoiceItems(options, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row, and options was filled in list order, so it indexes
                    // the same domain list.
                    selectedDomain = config.getDomains().get(which);
                    showSelectedDomain();
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Disables the form and shows the progress bar while the reset request runs.
     */
    private void hideLoading() {
        setFormEnabled(false);
        ViewUtils.show(progressBar);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called; the domain is loaded here, before
        // onCreateView, so the first showSelectedDomain has a value.
        setHasOptionsMenu(true);
        loadSelectedDomain();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);

        binder = ButterKnife.bind(this, view);

        resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReset();
            }
        });

        showSelectedDomain();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binder != null) {
            binder.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item opens the domain picker; other items go to the default handling.
        if (item.getItemId() != R.id.menu_settings) {
            return super.onOptionsItemSelected(item);
        }
        openDomainPicker();
        return true;
    }

    /**
     * Does nothing before a domain is chosen, and skips the label when the views are unbound.
     */
    public void showSelectedDomain() {
        if (selectedDomain == null) {
            return;
        }
        String domain = selectedDomain.getDisplayName();
        if (domainName != null) {
            domainName.setText(domain);
        }
    }

    public void submitReset() {
        clearEmailError();
        String email = emailView.getText().toString();

        boolean cancel = false;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailTextInputLayout.setError(getString(R.string.login_error_field_required));
            cancel = true;
        } else if (!EmailValidator.isValidEmail(email)) {
            emailTextInputLayout.setError(getString(R.string.login_error_invalid_email));
            cancel = true;
        }

        // The field keeps its error message, and focus is not moved.
        if (cancel) {
            // There was an error; don't send the request.
            return;
        }

        // close the keyboard
        ViewUtils.hideKeyboardFor(getContext(), emailView);

        // send the request
        if (NetworkUtils.isConnected(getContext())) {
            hideLoading();
            // selectedDomain is passed as is and may be null when no default domain was found and
            // none was picked.
            getAuthHost().resetPassword(selectedDomain, email, new AuthCallback() {
                @Override
                public void onSuccess() {
                    // The form is re-enabled before the confirmation dialog opens; the host is
                    // notified right after show(), without waiting for dismissal.
                    showLoading();
                    AppAlertDialog.Builder builder = AppAlertDialog.newBuilder(getContext());
                    builder.setMessage(R.string.login_reset_password_success_message);
                    builder.setPositiveText(R.string.login_reset_password_success_positive_text);
                    builder.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    getAuthHost().onPasswordReset();
                }

                @Override
                public void onError(String message) {
                    showLoading();
                    ErrorDialogUtils.showError(getContext(), message);
                }
            });
        } else {
            // Offline, only a toast appears; the form was never disabled.
            Toast.makeText(getContext(), R.string.check_your_internet_connectivity, Toast.LENGTH_SHORT).show();
        }
    }
}
