package error;

/**
 * A failed load carried by a ResourceUpdate. retry runs the failed load again.
 */
public class ApiError {

    private final Runnable retryAction;

    public ApiError(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    public void retry() {
        if (retryAction != null) {
            retryAction.run();
        }
    }
}
