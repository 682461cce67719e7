// Stand-in for the app's realtime service (test and local use only): the socket end of the
// backend stand-in, on a port of its own on the loopback address.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A websocket endpoint at the signed-in profile's rtsEndpoint path (its full URL is written back
 * into the profile at start). The upgrade request carries the agent's rtsToken as
 * "Authorization: Bearer". Frames in: {"action":"subscribe"|"unsubscribe","channel":..}; frames
 * out: {"channel":..,"event":"subscribed"|"error"} and {"channel":..,"message":..}. Channels are
 * issued by POST /app/websocket_token, each to one agent: a list channel (a filter) gets
 * {"action":"add"|"update"|"remove","conversation":..} as a message lands in a conversation that
 * is or was in the filter; a conversation channel gets the conversation itself. Both carry the
 * landed message as the conversation's only message.
 */
final class StubRealtime {

    /** What a channel was issued for: a conversation (convId) or a list query. */
    private record Channel(long agentId, Long convType, String filterId, Boolean assignedToMe, Long convId) { }

    /** Kept so its level holds: the server's own log of each connection is left out. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final StubData data;
    private final MockWebServer server = new MockWebServer();
    private final AtomicLong lastChannel = new AtomicLong();
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();
    /** Each open socket with the channels subscribed on it. */
    private final Map<WebSocket, Set<String>> sockets = new ConcurrentHashMap<>();
    private final String path;

    StubRealtime(StubData data) throws IOException {
        this.data = data;
        JsonObject signedIn = data.signedIn();
        path = signedIn.has("rtsEndpoint") ? signedIn.get("rtsEndpoint").getAsString() : "/rts";
        SERVER_LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                Long agentId = agentFor(request.getHeader("Authorization"));
                if (!path.equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                if (agentId == null) {
                    return new MockResponse().setResponseCode(401);
                }
                return new MockResponse().withWebSocketUpgrade(new Connection(agentId));
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        signedIn.addProperty("rtsEndpoint", url());
    }

    /** The websocket URL of the endpoint. */
    String url() {
        return server.url(path).toString().replaceFirst("^http", "ws");
    }

    void stop() {
        dropConnections();
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // Stopping anyway.
        }
    }

    /** The names of the channels subscribed on the open connections. */
    List<String> subscriptions() {
        List<String> names = new ArrayList<>();
        for (Set<String> subscribed : sockets.values()) {
            names.addAll(subscribed);
        }
        return names;
    }

    /** Closes every open connection from the server's side; returns how many there were. */
    int dropConnections() {
        int dropped = 0;
        for (WebSocket socket : sockets.keySet()) {
            // 1001: going away. The connection ends once the client answers the close.
            socket.close(1001, "dropped");
            sockets.remove(socket);
            dropped++;
        }
        return dropped;
    }

    /** Issues a channel to an agent and returns its name: list-{convType}-{n} or conversation-{id}-{n}. */
    String issueChannel(long agentId, Long convType, String filterId, Boolean assignedToMe, Long convId) {
        String name = (convId != null ? "conversation-" + convId : "list-" + convType) + "-" + lastChannel.incrementAndGet();
        channels.put(name, new Channel(agentId, convType, filterId, assignedToMe, convId));
        return name;
    }

    /** The list channels whose filter holds the conversation now; the caller locks data. */
    Set<String> listChannelsHolding(JsonObject conv) {
        Set<String> holding = new HashSet<>();
        for (Map.Entry<String, Channel> entry : channels.entrySet()) {
            if (entry.getValue().convId() == null && holds(entry.getValue(), conv)) {
                holding.add(entry.getKey());
            }
        }
        return holding;
    }

    /**
     * Pushes a message that landed in a conversation to the channels subscribed to it;
     * heldBefore is listChannelsHolding as it was before the message. The caller locks data.
     */
    void publish(JsonObject conv, JsonObject message, Set<String> heldBefore) {
        JsonObject view = StubData.publicView(conv, "messages");
        JsonArray messages = new JsonArray();
        messages.add(message.deepCopy());
        view.add("messages", messages);
        for (Map.Entry<WebSocket, Set<String>> socket : sockets.entrySet()) {
            for (String name : socket.getValue()) {
                Channel channel = channels.get(name);
                JsonObject payload;
                if (channel.convId() != null) {
                    if (channel.convId() != conv.get("conversationId").getAsLong()) {
                        continue;
                    }
                    payload = view;
                } else {
                    boolean was = heldBefore.contains(name);
                    boolean is = holds(channel, conv);
                    if (!was && !is) {
                        continue;
                    }
                    payload = new JsonObject();
                    payload.addProperty("action", !is ? "remove" : was ? "update" : "add");
                    payload.add("conversation", view);
                }
                JsonObject frame = new JsonObject();
                frame.addProperty("channel", name);
                frame.add("message", payload);
                socket.getKey().send(frame.toString());
            }
        }
    }

    private boolean holds(Channel channel, JsonObject conv) {
        return data.query(channel.convType(), channel.filterId(), channel.assignedToMe(), null, channel.agentId())
                .contains(conv);
    }

    /** The agent whose rtsToken is the bearer token, or null. */
    private Long agentFor(String authorization) {
        JsonObject signedIn = data.signedIn();
        String token = signedIn.has("rtsToken") ? signedIn.get("rtsToken").getAsString() : null;
        if (token != null && ("Bearer " + token).equals(authorization)) {
            return signedIn.get("agentId").getAsLong();
        }
        return null;
    }

    /** One client connection: answers its subscribe and unsubscribe frames. */
    private final class Connection extends WebSocketListener {
        private final long agentId;

        Connection(long agentId) {
            this.agentId = agentId;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            sockets.put(socket, ConcurrentHashMap.newKeySet());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            String action;
            String name;
            try {
                JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
                action = frame.get("action").getAsString();
                name = frame.get("channel").getAsString();
            } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
                return;
            }
            Set<String> subscribed = sockets.get(socket);
            if (subscribed == null) {
                return;
            }
            if (action.equals("unsubscribe")) {
                subscribed.remove(name);
                return;
            }
            Channel channel = channels.get(name);
            boolean accepted = action.equals("subscribe") && channel != null && channel.agentId() == agentId;
            if (accepted) {
                subscribed.add(name);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("channel", name);
            reply.addProperty("event", accepted ? "subscribed" : "error");
            socket.send(reply.toString());
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            sockets.remove(socket);
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            sockets.remove(socket);
        }
    }
}
