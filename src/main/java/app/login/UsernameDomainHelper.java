package app.login;

/**
 * Puts a chosen domain after the name typed in the sign-in form, in place of any domain already
 * typed after the first dot.
 */
public final class UsernameDomainHelper {
    public static final UsernameDomainHelper INSTANCE = new UsernameDomainHelper();

    private UsernameDomainHelper() {
    }

    public String appendDomain(String username, String domain) {
        String name = username.trim();
        int dot = name.indexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        return name.isEmpty() ? domain : name + "." + domain;
    }
}
