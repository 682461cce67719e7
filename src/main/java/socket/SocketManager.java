package socket;

import chat.sdk.ChatSdk;
import chat.sdk.SocketErrorCallback;

/**
 * Process-wide handle on the realtime socket. The socket itself is run by ChatSdk; this keeps the
 * token the socket was last given and forwards connect and disconnect.
 */
public final class SocketManager {
    public static final SocketManager INSTANCE = new SocketManager();

    private String token;

    private SocketManager() {
    }

    public void setToken(String token) {
        this.token = token;
    }


    public void connect(ChatSdk.ChatConfig config, SocketErrorCallback socketErrorCallback) {
        ChatSdk.instance.connect(config, socketErrorCallback);
    }

    /**
     * Closes the connection; the token is dropped with it.
     */
    public void disconnect() {
        token = null;
        ChatSdk.instance.resetSession();
    }
}
