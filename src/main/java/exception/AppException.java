package exception;

/**
 * A failure inside the app's own logic (not a network error), for example a reaction to remove
 * that names no agent.
 */
public class AppException extends Exception {

    public AppException() {
        super();
    }
}
