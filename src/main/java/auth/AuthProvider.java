package auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.hotline.network.AuthUrls;

import autherrors.AuthException;

/**
 * Runs sign-in and sign-out in the browser. The browser comes back to the app through the
 * redirect links the configs name.
 */
public class AuthProvider {

    public static String getDefaultConfig() {
        return AuthUrls.getLoginUrl();
    }

    public static String getSecondaryConfig() {
        return AuthUrls.getLogoutUrl();
    }

    public static String getConfig(String configName) {
        return "logout".equals(configName) ? getSecondaryConfig() : getDefaultConfig();
    }

    /**
     * Opens the page of the request's first value (the sign-in page, or the sign-out page on a
     * retry after access was denied); its target is the link the browser comes back to.
     */
    public static void launchConversation(Activity activity, AuthRequest request) throws AuthException {
        open(activity, Uri.parse(request.getAccount()));
    }

    /**
     * Opens the account's sign-out page for the user; it redirects back to the sign-out link.
     */
    public static void launchConversationSecondary(Activity activity, AuthRequest request) throws AuthException {
        String domain = AuthUrls.getDomain(activity);
        Uri logoutPage = Uri.parse(domain + "/app/v1/logout/mobile").buildUpon()
                .appendQueryParameter("user_id", request.getAccount())
                .appendQueryParameter("redirect_uri", getSecondaryConfig())
                .build();
        open(activity, logoutPage);
    }

    private static void open(Activity activity, Uri page) throws AuthException {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException | NullPointerException e) {
            throw new AuthException("No browser for " + page, e);
        }
    }
}
