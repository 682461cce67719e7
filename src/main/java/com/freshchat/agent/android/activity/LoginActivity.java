/*
 * Runs the login screen: it places a login fragment in a container, passes login and
 * reset-password requests from fragments to the view model, and reacts to broadcast actions that
 * report how those requests ended. Each request comes with an AuthCallback that the activity keeps
 * and later calls with success or a failure message. After a successful login it fetches the
 * domain's accounts, then opens the only active account directly, shows an accounts chooser
 * dialog, or shows an error dialog. Initial setup waits for init data, with a timeout, before
 * loading accounts, and a static flag records whether an instance is between onResume and onPause.
 */
package com.freshchat.agent.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.analytics.Analytics;
import com.freshchat.agent.android.analytics.SessionTracker;
import com.freshchat.agent.android.fragment.LoginFragment;
import com.freshchat.agent.android.fragment.ResetPasswordFragment;
import com.freshchat.agent.android.listener.AccountSelectionListener;
import com.freshchat.agent.android.listener.AuthCallback;
import com.freshchat.agent.android.listener.AuthHost;
import com.freshchat.agent.android.model.Account;
import com.freshchat.agent.android.model.Domain;
import com.freshchat.agent.android.notification.NotificationHelper;
import com.freshchat.agent.android.observer.TimeoutObserver;
import com.freshchat.agent.android.sync.AccountSyncer;
import com.freshchat.agent.android.ui.dialog.AccountsChooser;
import com.freshchat.agent.android.util.ActivityNavigator;
import com.freshchat.agent.android.util.AlertDialogFactory;
import com.freshchat.agent.android.util.AppConfig;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ErrorCode;
import com.freshchat.agent.android.util.ErrorDialogUtils;
import com.freshchat.agent.android.util.ErrorReporter;
import com.freshchat.agent.android.util.LiveDataObserver;
import com.freshchat.agent.android.util.LoginNavigator;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.PushSettingsFactory;
import android.text.TextUtils;
import com.freshchat.agent.android.util.data.AccountStore;
import com.freshchat.agent.android.util.data.InitDataLoader;
import com.freshchat.agent.android.util.data.PushSettingsHelper;
import com.freshchat.agent.android.util.data.PushSettingsPresenter;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity implements AuthHost {
    /**
     * Static, so it is shared by all instances; onResume sets it to true, onPause sets it to
     * false, and other code can read it through getResumed.
     */
    private static boolean resumed = false;
    /**
     * Filled by LoginActivity_ViewBinding when ButterKnife.bind runs in onCreate, so it is null
     * before that call.
     */
    @BindView(R.id.login_toolbar)
    Toolbar toolbar;
    @BindView(R.id.login_fragment_container)
    View fragmentContainer;
    /**
     * Receives the result of the accounts chooser dialog.
     */
    private AccountSelectionListener
            accountsListener = new AccountSelectionListener() {
        @Override
        public void onAccountSelected(final Account account) {
            LoginActivity.this.getContext();
            LoginNavigator.openAccount(LoginActivity.this, account);
            if (loginCallback != null) {
                loginCallback.onSuccess();
            }
        }

        @Override
        public void onSelectionCancelled() {
            getViewModel().onAccountSelectionCancelled();
            if (loginCallback != null) {
                loginCallback.onFailure(null);
            }
        }
    };
    /**
     * This callback is registered by the fragment that implements
     * {@link AuthCallback}. The implementor gets any callback
     * only and only if login was initiated from that.
     */
    private AuthCallback loginCallback;

    /**
     * This callback is registered by the fragment that implements
     * {@link AuthCallback}. The implementor gets any callback
     * only and only if reset password was initiated from that.
     */
    private AuthCallback resetPasswordCallback;

    /**
     * An instance of the dialog being displayed in case the accounts chooser is displayed.
     */
    private AlertDialog accountsChooserDialog;

    /**
     * An instance of the dialog being displayed in case of a generic error.
     */
    private AlertDialog accountsErrorDialog;

    /**
     * Only starts the fetch on the view model; this method does not handle the result.
     */
    private void loadAccounts() {
        getViewModel().fetchAccounts();
    }

    /**
     * Returns null when the intent or its extras are missing, which is always the case for the
     * null intent passed from onResume.
     */
    private String getServerErrorCode(final Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            return intent.getExtras().getString(
                    "EXTRA_SERVER_ERROR_CODE");
        }
        return null;
    }

    private void showAccountsChooserError(final Intent intent,
                                          final ErrorCode localErrorCode) {
        handleErrorIntent(intent, localErrorCode);
    }

    private void handleErrorIntent(final Intent intent, final ErrorCode localErrorCode) {
        // Combines the server code carried in the intent with the caller's local default, logs
        // both to analytics, and then lets showErrorMessage choose between a dialog and a callback
        // failure.
        final String serverErrorCode = getServerErrorCode(intent);
        final ErrorCode errorCode = ErrorCode.getErrorCode(serverErrorCode, localErrorCode);
        getContext();
        Analytics.trackLoginError(this, serverErrorCode, errorCode);
        showErrorMessage(errorCode);
    }

    private void handleLoginError(Intent intent) {
        // Login failures fall back to the generic login error message.
        handleErrorIntent(intent, ErrorCode.ERROR_LOGIN_LOCAL_DEFAULT_MESSAGE);
    }

    private void handleResetPasswordError(Intent intent) {
        // Failures are dropped when no reset was started through resetPassword; unlike login
        // errors, they send no analytics and show no dialog, they only pass the message, or null,
        // to the fragment.
        if (resetPasswordCallback == null) {
            return;
        }
        final String serverErrorCode = getServerErrorCode(intent);
        final ErrorCode errorCode =
                ErrorCode.getErrorCode(serverErrorCode, ErrorCode.ERROR_RESETTING_PASSWORD_DEFAULT_MESSAGE);
        final String errorMessage = errorCode != null ? errorCode.getErrorMessage(this) : null;
        resetPasswordCallback.onFailure(errorMessage);
    }

    public static boolean getResumed() {
        return resumed;
    }

    private void subscribeToInitData() {
        // Waits for init data to finish loading before accounts are fetched, and gives up after
        // the number of seconds set in AppConfig.
        final LiveData<InitDataLoader.LoadState>
                laNow = InitDataLoader.getInstance().getLoadState(getViewModel());

        LiveDataObserver.observe(
                laNow, new TimeoutObserver<InitDataLoader.LoadState>(AppConfig.getInitDataTimeoutSeconds(), TimeUnit.SECONDS) {
                    @Override
                    public void onTimeout() {
                        // On timeout the observer removes itself, shows a cache error dialog,
                        // reports the timeout, and still runs the account decision with whatever
                        // accounts the store already holds.
                        LiveDataObserver.removeObserver(laNow, this);
                        LoginActivity.this.getContext();
                        ErrorDialogUtils.showError(LoginActivity.this, ErrorCode.ERROR_LOADING_IN_MEMORY_CACHE);
                        final HashMap<String, String> errData = new HashMap<>();
                        errData.put("Cause", "LoginInitDataFetchTimeOut");
                        final Exception error = new Exception("LoginInitDataFetchTimeOutException");
                        ErrorReporter.report(error, errData);
                        handleAccountsFetched(getIntent());
                    }

                    @Override
                    public void onChanged(final InitDataLoader.LoadState loadState) {
                        // Null states are ignored, and any state other than LOADED keeps the
                        // observer waiting.
                        if (loadState == null) {
                            return;
                        }
                        if (loadState == InitDataLoader.LoadState.LOADED) {
                            // The timeout is cancelled and the observer removed before loading, so
                            // later state changes cannot call loadAccounts again.
                            cancelTimeout();
                            LiveDataObserver.removeObserver(laNow, this);
                            loadAccounts();
                        }
                    }
                });
    }

    /**
     * Chooses the next step from the stored account counts, for example 0 accounts gives
     * ERROR_NO_ACCOUNTS_AVAILABLE, 1 account with 0 active gives
     * ERROR_NO_ACTIVE_ACCOUNTS_AVAILABLE, and 3 accounts with 0 active still shows the chooser.
     */
    private void handleAccountsFetched(final Intent intent) {
        final int accountsCount = CollectionUtils.size(AccountStore.getInstance().getAccounts());
        final int activeAccountsCount = CollectionUtils.size(AccountStore.getInstance().getActiveAccounts());
        if (activeAccountsCount == 0) {
            if (accountsCount > 0) {
                if (accountsCount == 1) {
                    showAccountsChooserError(intent,
                            ErrorCode.ERROR_NO_ACTIVE_ACCOUNTS_AVAILABLE);
                } else {
                    showAccountsChooser(intent);
                }
            } else {
                showAccountsChooserError(intent,
                        ErrorCode.ERROR_NO_ACCOUNTS_AVAILABLE);
            }
            return;
        }
        // Auto login needs both counts to be 1; with 1 active account out of 2, the chooser is
        // shown instead.
        final boolean shouldAutoLogin = activeAccountsCount == 1 && accountsCount == 1;
        if (shouldAutoLogin) {
            final Account account = AccountStore.getInstance().getActiveAccounts().get(0);
            getContext();
            LoginNavigator.openAccount(LoginActivity.this, account);
            if (loginCallback != null) {
                loginCallback.onSuccess();
            }
        } else {
            showAccountsChooser(intent);
        }
    }

    public static void setResumed(boolean resumed) {
        // The class name is needed because the parameter has the same name as the static field.
        LoginActivity.resumed = resumed;
    }

    private void setupToolbar() {
        // The action bar is configured only if installing the toolbar produced one.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.v(false);
            actionBar.t(true);
            actionBar.u(true);
        }
    }

    private void showAccountsChooser(Intent intent) {
        // Any chooser that is already showing is dismissed first so that two choosers never stack.
        if (accountsChooserDialog != null && accountsChooserDialog.isShowing()) {
            accountsChooserDialog.dismiss();
        }
        getContext();
        accountsChooserDialog =
                AccountsChooser.createDialog(this, AccountStore.getInstance().getAccountsForChooser(),
                        accountsListener, null);
        if (accountsChooserDialog != null) {
            // Not cancelable, so a back press or a tap outside cannot close it; the user has to go
            // through the listener.
            accountsChooserDialog.setCancelable(false);
            accountsChooserDialog.show();
        } else {
            // If the chooser could not be built, the user sees the chooser error instead of a
            // blank screen.
            showAccountsChooserError(intent, ErrorCode.ERROR_SHOWING_ACCOUNTS_CHOOSER);
        }
    }

    private void showAccountsError() {
        getContext();
        AlertDialogFactory.AlertBuilder alertBuilder = AlertDialogFactory.builder(this);
        alertBuilder.setTitle(R.string.login_accounts_error_title);
        alertBuilder.setMessage(R.string.login_accounts_error_body);
        alertBuilder.setPositiveButtonText(R.string.login_accounts_error_positive_text);
        alertBuilder.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertBuilder.build().create();
        // Kept in a field so that onPause can dismiss it; the OK button only closes the dialog.
        accountsErrorDialog = alertDialog;
        accountsErrorDialog.show();
    }

    private void showErrorMessage(ErrorCode errorCode) {
        // Deactivated-user and no-account errors show the accounts error dialog and fail any
        // pending login with no message, because the dialog already explains the problem.
        if (errorCode == ErrorCode.ERROR_LOGIN_USER_DEACTIVATED ||
                errorCode == ErrorCode.ERROR_NO_ACCOUNTS_AVAILABLE ||
                errorCode == ErrorCode.ERROR_NO_ACTIVE_ACCOUNTS_AVAILABLE) {
            showAccountsError();
            if (loginCallback != null) {
                loginCallback.onFailure(null);
            }
        } else if (errorCode == ErrorCode.ERROR_ALL_ACCOUNTS_MIGRATED) {
            getContext();
            AlertDialogFactory.AlertBuilder alertBuilder = AlertDialogFactory.builder(this);
            alertBuilder.setMessage(R.string.all_accounts_migrated_alert_description);
            alertBuilder.setPositiveButtonText(R.string.alert_ok);
            alertBuilder.setPositiveButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginNavigator.logout(getViewModel());
                    LoginActivity.this.getContext();
                    LoginNavigator.restartLogin(LoginActivity.this);
                    dialog.dismiss();
                }
            });
            alertBuilder.setNegativeButtonText(R.string.alert_more_info);
            alertBuilder.setNegativeButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons log out and restart login, and this one also shows the push
                    // settings presenter afterwards.
                    LoginNavigator.logout(getViewModel());
                    LoginActivity.this.getContext();
                    LoginNavigator.restartLogin(LoginActivity.this);
                    dialog.dismiss();
                    final PushSettingsFactory factory = PushSettingsFactory.getInstance();
                    LoginActivity.this.getContext();
                    final PushSettingsPresenter presenter = factory.getPresenter(LoginActivity.this);
                    LoginActivity.this.getContext();
                    presenter.show(LoginActivity.this);
                }
            });
            AlertDialog alertDialog = alertBuilder.build().create();
            alertDialog.show();
        } else {
            // Every other error goes to the fragment as text, which is null if no error code could
            // be resolved.
            if (loginCallback != null) {
                final String errorMessage = errorCode != null ? errorCode.getErrorMessage(this) : null;
                loginCallback.onFailure(errorMessage);
            }
        }
    }

    private void showLoginFragment() {
        // Called only on a fresh create; after recreation the fragment manager restores the
        // fragment it already had.
        final FragmentTransaction transaction = getSupportFragmentManager().j();
        final LoginFragment loginFragment = new LoginFragment();
        transaction.b(fragmentContainer.getId(), loginFragment,
                LoginFragment.class.getName());
        transaction.h();
    }

    private void showResetPasswordFragment() {
        // Tagged with its class name; onBackPressed checks the type of whatever fragment is in the
        // container to choose its behaviour.
        final FragmentTransaction transaction = getSupportFragmentManager().j();
        final ResetPasswordFragment fragment = new ResetPasswordFragment();
        transaction.p(fragmentContainer.getId(), fragment,
                ResetPasswordFragment.class.getName());
        transaction.f(ResetPasswordFragment.class.getName());
        transaction.h();
    }

    @Override
    public String[] getActions() {
        // Only these nine actions reach handleBroadcast, which compares them against the same
        // literals, so any action added here needs a matching branch there.
        return new String[]{
                "ACTION_LOGIN_ATTEMPT_SUCCESSFUL",
                "ACTION_LOGIN_ATTEMPT_FAILED",
                "ACTION_PASSWORD_RESET_SUCCESSFUL",
                "ACTION_PASSWORD_RESET_FAILED",
                "ACTION_ACCOUNT_FETCH_COMPLETED",
                "ACTION_ACCOUNT_FETCH_FAILED",
                "ACTION_SETUP_MOBILE_PUSH_SETTINGS",
                "ACTION_MOBILE_PUSH_SETTINGS_UPDATED",
                "ACTION_MOBILE_PUSH_SETTINGS_REQUEST_FAILED"
        };
    }

    /**
     * Handles the broadcasts for the actions returned by {@link #getActions()}.
     */
    @Override
    public void handleBroadcast(final Context context, final Intent intent) {
        final String action = intent.getAction();

        if ("ACTION_LOGIN_ATTEMPT_SUCCESSFUL".equals(action)) {
            getContext();
            // Success is tracked before the domain check; a null or empty stored domain is then
            // treated as a login error that uses the intent's error code.
            Analytics.trackLoginSuccess(this);
            getContext();
            final String domain = AccountStore.getInstance().getDomain(this);
            if (!TextUtils.isEmpty(domain)) {
                getViewModel().fetchAccountsForDomain(domain);
            } else {
                handleLoginError(intent);
            }
        } else if ("ACTION_LOGIN_ATTEMPT_FAILED".equals(action)) {
            handleLoginError(intent);
        } else if ("ACTION_PASSWORD_RESET_SUCCESSFUL".equals(action)) {
            if (resetPasswordCallback != null) {
                resetPasswordCallback.onSuccess();
            }
        } else if ("ACTION_PASSWORD_RESET_FAILED".equals(action)) {
            handleResetPasswordError(intent);
        } else if ("ACTION_SETUP_MOBILE_PUSH_SETTINGS".equals(action)) {
            PushSettingsHelper.setupPushSettings(this);
        } else if ("ACTION_MOBILE_PUSH_SETTINGS_REQUEST_FAILED".equals(action) ||
                "ACTION_MOBILE_PUSH_SETTINGS_UPDATED".equals(action)) {
            ErrorDialogUtils.openHome(this);
            finish();
        } else if ("ACTION_ACCOUNT_FETCH_COMPLETED".equals(action)) {
            handleAccountsFetched(intent);
        } else if ("ACTION_ACCOUNT_FETCH_FAILED".equals(action)) {
            showAccountsChooserError(intent, ErrorCode.ERROR_FETCHING_ACCOUNTS);
        }
    }

    @Override
    public void resetPassword(Domain domain, String domainUrl, AuthCallback authCallback) {
        // The callback is stored before the request so that the result broadcast can reach it.
        resetPasswordCallback = authCallback;
        getViewModel().resetPassword(domain, domainUrl);
    }

    @Override
    public void login(String login, String password, AuthCallback callback) {
        // When offline the request is never sent and the new callback is not stored, so any
        // earlier callback stays in place.
        if (!NetworkUtils.isConnected(this)) {
            ErrorDialogUtils.showMessage(this, R.string.slow_or_no_internet_connection);
            return;
        }
        getContext();
        Analytics.trackLoginAttempt(this);
        getViewModel().login(login, password);
        // Replaces any earlier login callback, so only the latest request is told the outcome.
        loginCallback = callback;
    }

    @Override
    public void startInitialSetup() {
        getContext();
        // Notification channels are created before init data is awaited; accounts load only once
        // that data arrives or the timeout fires.
        NotificationHelper.createNotificationChannels(this);
        subscribeToInitData();
    }

    @Override
    public void onBackRequested() {
        // Routes a fragment's back request through the same logic as the system back button.
        onBackPressed();
    }

    @Override
    public void onForgotPassword() {
        showResetPasswordFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3000 opens home whatever the result code; request 9000 syncs the account only on
        // RESULT_OK and then opens home after the sync; other codes go to the superclass.
        if (requestCode == 3000) {
            ErrorDialogUtils.openHome(this);
        } else if (requestCode == 9000) {
            if (resultCode == RESULT_OK) {
                final String domainUrl = ActivityNavigator.getDomainUrl(data);
                final String decrypted = ActivityNavigator.getDecryptedData(data);
                AccountSyncer.syncAccount(getViewModel(), domainUrl, decrypted);

                ErrorDialogUtils.openHomeAfterSync(this);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the reset-password fragment is popped; from the login fragment, back moves the app
        // to the background instead of closing this screen.
        final Fragment fragment = getSupportFragmentManager().X(fragmentContainer.getId());
        if (fragment instanceof ResetPasswordFragment) {
            super.onBackPressed();
        } else {
            getContext();
            LoginNavigator.moveToBackground(this);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before setupToolbar, which reads the bound toolbar field.
        ButterKnife.bind(this);
        setupToolbar();
        if (savedInstanceState == null) {
            showLoginFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Showing dialogs are dismissed so they do not outlive the window; onResume builds the
        // chooser again if accounts exist.
        setResumed(false);
        if (accountsErrorDialog != null && accountsErrorDialog.isShowing()) {
            accountsErrorDialog.dismiss();
        }
        if (accountsChooserDialog != null && accountsChooserDialog.isShowing()) {
            accountsChooserDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setResumed(true);
        SessionTracker.onActivityResumed(this);
        // Runs the account decision again with a null intent, so any error shown here uses only
        // its local code and the chooser dismissed in onPause comes back.
        if (CollectionUtils.isNotEmpty(AccountStore.getInstance().getAccounts())) {
            handleAccountsFetched(null);
        }
    }
}
