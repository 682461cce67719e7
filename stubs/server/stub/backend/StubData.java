// Stand-in for the app's backend (test and local use only): the in-memory data it serves.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The whole data set is one JSON tree, seeded from data.json, whose objects already have the field
 * names the app reads. Handlers change it in place, so a later call sees what an earlier one did.
 * Callers lock on this object.
 */
public final class StubData {

    /** Conversation status codes, as the app's Conversation.CONVERSATION_STATUS has them. */
    static final int OPEN = 0, ASSIGNED = 1, RESOLVED = 2, WAITING_ON_CUSTOMER = 5, WAITING_ON_INTERNAL = 6,
            BOT = 20, FREDDY_BOT = 22;
    /** userAuthStatus of an unauthenticated customer (the app's AuthStatus.UNAUTHENTICATED). */
    static final int UNAUTHENTICATED = 3;
    /** messageUserType of a customer and of an agent (the app's Message constants). */
    static final int USER_TYPE_MOBILE = 0, USER_TYPE_AGENT = 2;
    /** Default filter types, as the app's FilterManager.DefaultFilterType has them. */
    static final long[] DEFAULT_FILTER_TYPES = {0, 1, 2, 3, 20, 21, 23, 24};

    private final JsonObject root;
    /** The other account that requests are answered for, or null for the seeded one. */
    private Long accountInUse;
    private long lastMessageId;
    private long lastMillis;

    private StubData(JsonObject root) {
        this.root = root;
        for (JsonObject conv : conversations()) {
            for (JsonObject message : objects(conv.getAsJsonArray("messages"))) {
                message.addProperty("conversationId", conv.get("conversationId").getAsLong());
                message.addProperty("channelId", conv.get("channelId").getAsLong());
                lastMessageId = Math.max(lastMessageId, message.get("messageId").getAsLong());
            }
            lastMillis = Math.max(lastMillis, conv.get("updatedMillis").getAsLong());
            if (!conv.has("readReceiptAgents")) {
                conv.add("readReceiptAgents", new JsonArray());
            }
        }
        if (!root.has("pushTokens")) {
            root.add("pushTokens", new JsonArray());
        }
    }

    public static StubData load(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return new StubData(JsonParser.parseString(text).getAsJsonObject());
    }

    /** The whole tree, for assertions. */
    public JsonObject root() { return root; }

    /**
     * Answers for the account of that id from now on: an entry of "otherAccounts" (keyed by account
     * id, each with its own "account" fields over the seeded account's and its own "conversations"),
     * else the seeded account.
     */
    public void useAccount(Long accountId) { accountInUse = other(accountId) != null ? accountId : null; }

    public Long accountInUse() { return accountInUse; }

    /** The ids of the agent's accounts: the seeded account's, then the other accounts'. */
    public List<Long> accountIds() {
        List<Long> ids = new ArrayList<>(List.of(root.getAsJsonObject("account").get("appIdReal").getAsLong()));
        if (root.has("otherAccounts")) {
            root.getAsJsonObject("otherAccounts").keySet().forEach(id -> ids.add(Long.valueOf(id)));
        }
        return ids;
    }

    private JsonObject other(Long accountId) {
        JsonObject others = root.getAsJsonObject("otherAccounts");
        return accountId == null || others == null ? null : others.getAsJsonObject(String.valueOf(accountId));
    }

    public JsonObject account() {
        JsonObject other = other(accountInUse);
        if (other == null) {
            return root.getAsJsonObject("account");
        }
        JsonObject account = root.getAsJsonObject("account").deepCopy();
        account.addProperty("appIdReal", accountInUse);
        other.getAsJsonObject("account").entrySet().forEach(field -> account.add(field.getKey(), field.getValue().deepCopy()));
        return account;
    }

    public JsonObject signedIn() { return root.getAsJsonObject("signedIn"); }

    public List<JsonObject> agents() { return objects(root.getAsJsonArray("agents")); }

    public List<JsonObject> groups() { return objects(root.getAsJsonArray("groups")); }

    public List<JsonObject> channels() { return objects(root.getAsJsonArray("channels")); }

    public List<JsonObject> filters() { return objects(root.getAsJsonArray("filters")); }

    public List<JsonObject> conversations() {
        JsonObject other = other(accountInUse);
        return objects((other != null ? other : root).getAsJsonArray("conversations"));
    }

    public JsonArray pushTokens() { return root.getAsJsonArray("pushTokens"); }

    public JsonElement get(String key) { return root.get(key); }

    public void set(String key, JsonElement value) { root.add(key, value); }

    public JsonObject agent(long id) { return find(agents(), "id", id); }

    public JsonObject conversation(long id) { return find(conversations(), "conversationId", id); }

    public JsonObject agentByEmail(String email) {
        for (JsonObject agent : agents()) {
            if (agent.has("email") && agent.get("email").getAsString().equalsIgnoreCase(email)) {
                return agent;
            }
        }
        return null;
    }

    /**
     * The Agent the app reads from user_info: the account's fields, the signed-in profile (role,
     * features, rbac rules, round robin) and the agent's own name and email.
     */
    public JsonObject agentProfile(long agentId) {
        JsonObject agent = agent(agentId);
        JsonObject profile = account().deepCopy();
        for (String key : signedIn().keySet()) {
            if (!key.equals("agentId") && !key.equals("token")) {
                profile.add(key, signedIn().get(key).deepCopy());
            }
        }
        profile.addProperty("userId", agentId);
        profile.addProperty("firstName", agent.get("firstName").getAsString());
        profile.addProperty("lastName", agent.get("lastName").getAsString());
        profile.addProperty("email", agent.get("email").getAsString());
        profile.addProperty("freshIdUUID", "agent-" + agentId);
        profile.addProperty("createdMillis", String.valueOf(agent.get("createdMillis").getAsLong()));
        for (JsonObject group : groups()) {
            if (contains(group.getAsJsonArray("userIds"), agentId)) {
                profile.addProperty("groupName", group.get("groupName").getAsString());
                break;
            }
        }
        return profile;
    }

    /** Whether a conversation belongs to a default filter type, seen by agent me. */
    static boolean inDefaultFilter(long type, JsonObject conv, long me) {
        int status = conv.get("status").getAsInt();
        long assignee = conv.get("assignedTo").getAsLong();
        boolean open = status == OPEN || status == ASSIGNED;
        boolean unresolved = open || status == WAITING_ON_CUSTOMER || status == WAITING_ON_INTERNAL;
        switch ((int) type) {
            case 0: return open && assignee == 0;
            case 1: return open && assignee != 0;
            case 2: return status == RESOLVED;
            case 3: return open && assignee == me;
            case 20: return status == BOT || status == FREDDY_BOT;
            case 21: return unresolved && conv.get("userAuthStatus").getAsInt() == UNAUTHENTICATED;
            case 23: return unresolved;
            case 24: return unresolved && assignee == me;
            default: return false;
        }
    }

    /** A custom filter matches when every key of its "match" object equals the conversation's. */
    static boolean inCustomFilter(JsonObject filter, JsonObject conv) {
        JsonObject match = filter.getAsJsonObject("match");
        if (match == null) {
            return true;
        }
        for (String key : match.keySet()) {
            if (!match.get(key).equals(conv.get(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The conversations a list query asks for, newest first. A custom filter is taken from
     * filterId, else from convType when that is a custom filter's id, else convType is a default
     * filter type; no filter at all lists every unresolved conversation.
     */
    public List<JsonObject> query(Long convType, String filterId, Boolean assignedToMe,
                                  Boolean unresolvedByMe, long me) {
        JsonObject custom = null;
        if (filterId != null && filterId.matches("\\d+")) {
            custom = find(filters(), "filterId", Long.parseLong(filterId));
        }
        if (custom == null && convType != null && !isDefaultType(convType)) {
            custom = find(filters(), "filterId", convType);
        }
        final JsonObject customFilter = custom;
        Predicate<JsonObject> test;
        if (customFilter != null) {
            test = conv -> inCustomFilter(customFilter, conv);
        } else {
            long type = convType != null ? convType : 23;
            test = conv -> inDefaultFilter(type, conv, me);
        }
        if (Boolean.TRUE.equals(assignedToMe)) {
            test = test.and(conv -> conv.get("assignedTo").getAsLong() == me);
        }
        if (Boolean.TRUE.equals(unresolvedByMe)) {
            test = test.and(conv -> inDefaultFilter(24, conv, me));
        }
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject conv : conversations()) {
            if (!isDeleted(conv) && test.test(conv)) {
                result.add(conv);
            }
        }
        result.sort(Comparator.comparingLong((JsonObject c) -> c.get("updatedMillis").getAsLong()).reversed());
        return result;
    }

    /** Unread conversations of a filter: those that agent me has not read since the last message. */
    public long unreadCount(Predicate<JsonObject> inFilter, long me) {
        long count = 0;
        for (JsonObject conv : conversations()) {
            if (!isDeleted(conv) && inFilter.test(conv) && !contains(conv.getAsJsonArray("readByAgents"), me)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds a message to a conversation and moves it to the top. A customer's message marks it
     * unread for every agent and reopens it when resolved. Returns the stored message.
     */
    public JsonObject addMessage(JsonObject conv, JsonObject message) {
        long now = Math.max(System.currentTimeMillis(), lastMillis + 1);
        lastMillis = now;
        message.addProperty("messageId", ++lastMessageId);
        message.addProperty("conversationId", conv.get("conversationId").getAsLong());
        message.addProperty("channelId", conv.get("channelId").getAsLong());
        message.addProperty("createdMillis", now);
        conv.getAsJsonArray("messages").add(message);
        conv.addProperty("updatedMillis", now);
        if (message.get("messageUserType").getAsInt() == USER_TYPE_MOBILE) {
            conv.add("readByAgents", new JsonArray());
            if (conv.get("status").getAsInt() == RESOLVED) {
                conv.addProperty("status", conv.get("assignedTo").getAsLong() != 0 ? ASSIGNED : OPEN);
            }
        } else {
            markRead(conv, message.get("messageUserId").getAsLong());
        }
        return message;
    }

    public void markRead(JsonObject conv, long agentId) {
        if (!contains(conv.getAsJsonArray("readByAgents"), agentId)) {
            conv.getAsJsonArray("readByAgents").add(agentId);
        }
    }

    /** A copy without the keys that only this stand-in uses. */
    static JsonObject publicView(JsonObject object, String... hidden) {
        JsonObject copy = object.deepCopy();
        for (String key : hidden) {
            copy.remove(key);
        }
        return copy;
    }

    static JsonArray array(List<JsonObject> objects, String... hidden) {
        JsonArray array = new JsonArray();
        for (JsonObject object : objects) {
            array.add(publicView(object, hidden));
        }
        return array;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    static boolean contains(JsonArray array, long value) {
        if (array != null) {
            for (JsonElement element : array) {
                if (element.getAsLong() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean isDefaultType(long type) {
        for (long t : DEFAULT_FILTER_TYPES) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDeleted(JsonObject conv) {
        return conv.has("deleted") && conv.get("deleted").getAsBoolean();
    }

    private static JsonObject find(List<JsonObject> list, String key, long id) {
        for (JsonObject object : list) {
            if (object.has(key) && object.get(key).getAsLong() == id) {
                return object;
            }
        }
        return null;
    }

    // ---- The conversation detail screen ----

    /** The entry of "files" whose key has this value, or null. */
    public JsonObject file(String key, String value) {
        for (JsonObject file : objects(root.getAsJsonArray("files"))) {
            if (file.has(key) && file.get(key).getAsString().equals(value)) {
                return file;
            }
        }
        return null;
    }

    /** Puts the stand-in's address where a string of the data says {baseUrl}. */
    void expandBaseUrl(String baseUrl) {
        expand(root, baseUrl);
    }

    private static void expand(JsonElement element, String baseUrl) {
        if (element instanceof JsonObject object) {
            for (String key : object.keySet()) {
                JsonElement value = object.get(key);
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().contains("{baseUrl}")) {
                    object.addProperty(key, value.getAsString().replace("{baseUrl}", baseUrl));
                } else {
                    expand(value, baseUrl);
                }
            }
        } else if (element instanceof JsonArray array) {
            for (JsonElement item : array) {
                expand(item, baseUrl);
            }
        }
    }
}
