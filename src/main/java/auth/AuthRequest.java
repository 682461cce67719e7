package auth;

/**
 * What a browser sign-in or sign-out is started for: the account and the page or user it
 * concerns.
 */
public class AuthRequest {

    private final String account;
    private final String target;

    public AuthRequest(String account, String target) {
        this.account = account;
        this.target = target;
    }

    public String getAccount() {
        return account;
    }

    public String getTarget() {
        return target;
    }
}
