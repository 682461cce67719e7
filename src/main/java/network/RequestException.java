package network;

import java.io.IOException;

/**
 * A failed network request, with a message for the user (for example "No internet connection"
 * or "Unauthorized"). An IOException, so it can be thrown from an OkHttp interceptor and reaches
 * the caller of a Retrofit suspend call.
 */
public class RequestException extends IOException {

    private final String errorMessage;

    public RequestException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
