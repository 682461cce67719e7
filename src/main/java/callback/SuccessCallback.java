package callback;

/**
 * Told once when a request it was handed to has finished, whatever the outcome.
 */
public interface SuccessCallback {
    void onComplete();
}
