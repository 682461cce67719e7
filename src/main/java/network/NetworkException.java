package network;

import java.io.IOException;

/**
 * A request that could not be carried out on the network side.
 */
public class NetworkException extends IOException {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
