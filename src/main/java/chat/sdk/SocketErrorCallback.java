/*
 * A callback interface that reports a socket error as a string.
 */
package chat.sdk;

public interface SocketErrorCallback {
    void onSocketError(String error);
}
