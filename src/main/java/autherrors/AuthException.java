package autherrors;

/**
 * The browser sign-in or sign-out could not be started.
 */
public class AuthException extends Exception {

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
