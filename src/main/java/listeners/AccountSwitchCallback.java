package listeners;

import com.freshchat.agent.android.model.Account;

/**
 * Hears the account switcher: an account picked, or the switcher closed.
 */
public interface AccountSwitchCallback {

    void onAccountSelected(Account account);

    void onAccountSwitcherDismissed();
}
