package app.login;

import android.content.Context;

import com.freshchat.agent.android.repository.AccountRepository;

/**
 * The step from the helpdesk URL form to the browser sign-in.
 */
public final class LoginNavigator {

    private LoginNavigator() {
    }

    /**
     * Keeps the helpdesk domain (without its protocol) that sign-in opens for, so the form shows it
     * again the next time.
     */
    public static void openLogin(Context context, String domain) {
        AccountRepository.getInstance(context).setRegionCode(domain);
    }
}
