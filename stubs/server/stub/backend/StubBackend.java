// Stand-in for the app's backend (test and local use only): a small REST server on the loopback
// address that answers the app's calls from in-memory data seeded from stubs/server/data.json.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start()} (data.json found from the working directory) or
 * {@link #start(Path)}; point the app at {@link #baseUrl()}; {@link #stop()} when done. Every
 * request is recorded in {@link #requests()}. Calls other than the sign-in ones need the agent
 * token in X-HL-Auth-Token and get 401 without a live one; unknown paths get 404.
 */
public final class StubBackend {

    static final String AUTH_HEADER = "X-HL-Auth-Token";
    /** The account a request is for (the agent's selected account); without it, the seeded account. */
    static final String ACCOUNT_HEADER = "X-Account-Id";
    static final String SIGN_IN_PATH = "/app/v3/mobile/auth";
    static final String LOGOUT_PATH = "/app/v1/logout/mobile";

    /** One request as the app sent it; query is the raw decoded query string, or null. */
    public record RecordedRequest(String method, String path, String query, Map<String, String> params,
                                  String body, String authToken) { }

    /** What a handler answers: a status, a JSON body or null, and a Location for redirects. */
    private record Reply(int status, JsonElement body, String location) {
        static Reply ok(JsonElement body) { return new Reply(200, body, null); }
        static Reply error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("errorMessage", message);
            return new Reply(status, body, null);
        }
    }

    /** A request being handled: its query parameters, body and the agent its token belongs to. */
    private record Call(String method, String path, Map<String, String> params, String body, Long agentId) {
        String param(String name) { return params.get(name); }
        Long longParam(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : Long.valueOf(value);
        }
        Boolean boolParam(String name) {
            String value = params.get(name);
            return value == null ? null : Boolean.valueOf(value);
        }
        JsonObject json() {
            return body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    private final Gson gson = new Gson();
    private final StubData data;
    private final StubAuth auth = new StubAuth();
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> failures = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final StubRealtime realtime;

    private StubBackend(StubData data) throws IOException {
        this.data = data;
        realtime = new StubRealtime(data);
        JsonObject signedIn = data.signedIn();
        auth.addToken(signedIn.get("token").getAsString(), signedIn.get("agentId").getAsLong());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // The server listens only on the loopback address, on a port the system picks at each
        // start (port 0). Unlike a deployed backend, it can be reached from this machine alone and
        // at a different URL on each run, so take the URL from baseUrl().
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        String host = loopback.getHostAddress();
        baseUrl = "http://" + (loopback instanceof Inet6Address ? "[" + host + "]" : host) + ":"
                + server.getAddress().getPort();
        data.expandBaseUrl(baseUrl);
        server.start();
    }

    /** Starts on a free loopback port with data.json found from the working directory. */
    public static StubBackend start() throws IOException {
        return start(null);
    }

    /** Starts on a free loopback port with the given data file (null: look it up). */
    public static StubBackend start(Path dataFile) throws IOException {
        return new StubBackend(StubData.load(dataFile != null ? dataFile : findDataFile()));
    }

    /** stubs/server/data.json under the working directory or one of its parents, or ./data.json. */
    static Path findDataFile() throws IOException {
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/data.json");
            if (Files.isRegularFile(candidate)) {
                return candidate;
            }
        }
        Path local = Path.of("data.json");
        if (Files.isRegularFile(local)) {
            return local;
        }
        throw new IOException("stubs/server/data.json not found from " + Path.of("").toAbsolutePath());
    }

    public String baseUrl() { return baseUrl; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        realtime.stop();
    }

    /** The seeded token of the signed-in agent. */
    public String agentToken() { return data.signedIn().get("token").getAsString(); }

    /** Revokes a token; later requests carrying it get 401. False when it was not live. */
    public boolean revokeToken(String token) { return auth.revoke(token); }

    public StubData data() { return data; }

    /** The next request to this path is answered with this error status instead (a server fault). */
    public void failNext(String path, int status) { failures.put(path, status); }

    /** A copy of every request received so far, oldest first. */
    public List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * What a customer does: adds a text message from the conversation's customer and moves the
     * conversation to the top of its lists, unread. Returns the stored message.
     */
    public JsonObject postCustomerMessage(long conversationId, String text) {
        synchronized (data) {
            JsonObject conv = data.conversation(conversationId);
            if (conv == null) {
                throw new IllegalArgumentException("no conversation " + conversationId);
            }
            JsonObject message = new JsonObject();
            message.addProperty("messageUserId", conv.get("conversationHostUserId").getAsLong());
            message.addProperty("messageUserType", StubData.USER_TYPE_MOBILE);
            message.addProperty("messageUserName", conv.get("conversationHostUserName").getAsString());
            message.addProperty("messageType", 0);
            message.add("messageFragments", textFragments(text));
            return addAndPush(conv, message);
        }
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = start(args.length > 0 ? Path.of(args[0]) : null);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println(backend.baseUrl());
        System.out.println("agent token: " + backend.agentToken());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            String method = exchange.getRequestMethod();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // A multipart body is kept byte for byte (one char a byte), as it may hold a binary file.
            String body = new String(exchange.getRequestBody().readAllBytes(), type != null
                    && type.startsWith("multipart/") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            Map<String, String> params = parseQuery(uri.getRawQuery());
            String token = exchange.getRequestHeaders().getFirst(AUTH_HEADER);
            String account = exchange.getRequestHeaders().getFirst(ACCOUNT_HEADER);
            requests.add(new RecordedRequest(method, uri.getPath(), uri.getQuery(), params,
                    body.isEmpty() ? null : body, token));
            if (LOGOUT_PATH.equals(uri.getPath()) && token == null) {
                token = params.get("token");
            }
            if (uri.getPath().equals(PROPERTIES_PAGE)) {
                sendPropertiesPage(exchange);
                return;
            }
            if (uri.getPath().startsWith(FILES_PATH)) {
                sendFile(exchange, uri.getPath().substring(FILES_PATH.length()));
                return;
            }
            Call call = new Call(method, uri.getPath(), params, body, auth.agentFor(token));
            Integer failure = failures.remove(uri.getPath());
            if (failure != null) {
                // A status set by failNext answers this one request in place of its handler, so
                // the request is recorded but changes no data. Because remove takes the entry out,
                // the next request to the same path is handled normally.
                reply = Reply.error(failure, "failure asked for by the test");
            } else {
                synchronized (data) {
                    data.useAccount(account == null ? null : Long.valueOf(account));
                    try {
                        reply = route(call, token);
                    } finally {
                        data.useAccount(null);
                    }
                }
            }
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            reply = Reply.error(400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(500, e.toString());
        }
        send(exchange, reply);
    }

    /** Dispatches on method and path; paths not listed here get 404. */
    private Reply route(Call call, String token) {
        String path = call.path();
        String key = call.method() + " " + path;
        // The sign-in calls need no token.
        if (path.endsWith("/app/v4/login/mobile/meta") && call.method().equals("GET")) {
            JsonObject meta = new JsonObject();
            meta.addProperty("isSuccess", true);
            meta.add("domains", data.get("loginDomains").deepCopy());
            return Reply.ok(meta);
        }
        switch (key) {
            case "GET /app/v4/login/mobile/org": return region(call.param("domain"));
            case "GET " + SIGN_IN_PATH: return signInPage(call);
            case "POST /app/v3/mobile/auth/token": return authToken(call.json());
            // Sign-in: the forgotten helpdesk URL; no token.
            case "GET /app/organisation/list": return organisations(call.param("email"));
            default: break;
        }
        if (!knownPath(key)) {
            return Reply.error(404, "no such endpoint: " + key);
        }
        if (call.agentId() == null) {
            return Reply.error(401, token == null ? "missing " + AUTH_HEADER : "token revoked or unknown");
        }
        long me = call.agentId();
        JsonObject out = new JsonObject();
        switch (key) {
            case "GET /app/public/user_info/v3":
            case "GET /app/public/user_info/v2": {
                out.addProperty("success", true);
                out.add("userInfoList", accounts(me));
                // Where the app loads static pages from (the properties form): this host.
                out.addProperty("assetsUrl", baseUrl.replaceFirst("^[a-z]+://", ""));
                return Reply.ok(out);
            }
            case "GET /app/agent/public/group/fetch":
                out.add("groups", StubData.array(data.groups()));
                return Reply.ok(out);
            case "GET /app/agent/public/agent/fetch":
                out.add("agents", StubData.array(data.agents()));
                return Reply.ok(out);
            case "GET /app/public/placeholder/key":
                out.add("placeHolderKeys", data.get("placeholderKeys").deepCopy());
                return Reply.ok(out);
            case "GET /app/public/channels":
                out.add("channels", StubData.array(data.channels()));
                return Reply.ok(out);
            case "GET /app/filters":
                return Reply.ok(StubData.array(data.filters(), "match"));
            case "GET /app/public/labels":
                return Reply.ok(data.get("labels").deepCopy());
            case "GET /app/settings/multilang":
                return Reply.ok(data.get("multilang").deepCopy());
            case "GET /app/public/settings/autoresolve/v2":
                return Reply.ok(data.get("autoResolve").deepCopy());
            case "GET /app/public/canned_response/category":
                out.add("crsCategory", data.get("cannedResponses").deepCopy());
                return Reply.ok(out);
            // Realtime: channel tokens and the messages a dropped socket missed.
            case "POST /app/websocket_token": return websocketToken(call, me);
            case "GET /app/realtimemessages": return realtimeMessages(call);
            case "GET /app/agent/inbox/conversation/query": return queryConversations(call, me);
            case "GET /app/agent/inbox/conversation/count": return unreadCounts(me);
            case "GET /app/agent/inbox/conversation/fetch": return fetchConversation(call, call.longParam("limit"));
            case "GET /app/agent/inbox/conversation/fetch/v2": return fetchConversation(call, null);
            case "PUT /app/agent/inbox/conversation/reply": return reply(call.json(), me, false);
            case "PUT /app/agent/inbox/conversation/reply_private": return reply(call.json(), me, true);
            case "PUT /app/agent/inbox/conversation/resolve": return setStatus(call.json(), true, me);
            case "PUT /app/agent/inbox/conversation/reopen": return setStatus(call.json(), false, me);
            case "PUT /app/agent/inbox/conversation/assign_agent": return assign(call.json(), "agentId", "assignedTo", me);
            case "PUT /app/agent/inbox/conversation/assign_group": return assign(call.json(), "groupId", "groupId", me);
            case "POST /app/conversation/read": {
                JsonObject conv = data.conversation(call.longParam("convId"));
                if (conv == null) {
                    return Reply.error(404, "no such conversation");
                }
                data.markRead(conv, me);
                recordReadReceipt(conv, me, call.longParam("readUntil"));
                return success(true);
            }
            case "POST /app/agent/activity/mobile":
                activity(me).addProperty("mobileActivityMillis", System.currentTimeMillis());
                return success(true);
            case "POST /app/user/active/heartbeat": {
                JsonObject activity = activity(me);
                activity.addProperty("heartbeatMillis", System.currentTimeMillis());
                activity.addProperty("heartbeats", activity.has("heartbeats") ? activity.get("heartbeats").getAsInt() + 1 : 1);
                if (call.param("updateSession") != null) {
                    activity.addProperty("updateSession", Boolean.parseBoolean(call.param("updateSession")));
                }
                return success(true);
            }
            case "POST /app/mobile/push/token":
            case "DELETE /app/mobile/push/token": return pushToken(call, me);
            case "GET /app/settings/notification/mobile": {
                JsonElement settings = data.get("notificationSettings");
                if (settings == null || settings.isJsonNull()) {
                    return new Reply(204, null, null);
                }
                out.add("mobilePushSettings", settings.deepCopy());
                return Reply.ok(out);
            }
            case "POST /app/settings/notification/mobile": {
                JsonElement settings = call.json().get("mobilePushSettings");
                if (settings == null || !settings.isJsonObject()) {
                    return Reply.error(400, "mobilePushSettings missing");
                }
                data.set("notificationSettings", settings.deepCopy());
                out.add("mobilePushSettings", settings.deepCopy());
                return Reply.ok(out);
            }
            // Conversation list and search.
            case "GET /app/agent/inbox/conversation/forms":
                out.addProperty("success", true);
                out.add("form", data.get("conversationForms").deepCopy());
                return Reply.ok(out);
            case "GET /app/agent/inbox/conversation/search": return searchConversations(call);
            // Customer profile and helpdesk tickets.
            case "GET /app/public/usermeta": return customer(call.param("userid"));
            case "POST /app/people/events": return customerEvents(call.json());
            case "GET /app/public/mobile/freshdesk/properties": return Reply.ok(data.get("helpdeskForm").deepCopy());
            case "GET /app/public/freshdesk/tickets": return customerTickets(call.param("userId"), call.longParam("limit"));
            case "POST /app/freshdesk/addNote": return addNote(call);
            case "POST /app/freshdesk/ticket": return createTicket(call);
            // Conversation properties and auto-resolve.
            case "PUT /app/agent/inbox/conversation/update": return updateProperties(call.json(), me);
            case "POST /app/conversation/donotautoresolve": return doNotAutoResolve(call);
            // The conversation detail screen: newer messages, its live channel, files, call
            // recordings and the customer's profile.
            case "GET /app/public/file/download": return fileDownload(call);
            case "GET /app/conversation/caller/recording": return callRecording(call);
            // Replies and labels.
            case "POST /app/updateLabelForMessage": return updateMessageLabel(call);
            case "POST /app/file/upload": return upload(call, "file", 6);
            case "POST /app/upload/image": return upload(call, "image", 2);
            case "GET /app/public/file/access/quick": return quickAccess();
            // The FAQ picker of the reply: the knowledge base, articles by category.
            case "GET /app/faq/v2/category": return faqCategories(call);
            // Email reply and reactions.
            case "GET /app/agents": return emailAgents(call);
            case "GET /app/public/settings/integrations/email/config/fetch": return Reply.ok(data.get("emailConfig").deepCopy());
            case "GET /app/agent/inbox/conversation/email/quoted": return quotedText(call);
            case "POST /app/agent/inbox/message/reaction": return react(call.json(), me, true);
            case "PATCH /app/agent/inbox/message/reaction": return react(call.json(), me, false);
            // My profile: the agent statuses, the agent's own and setting it, and going away.
            case "GET /app/agent/public/agent_statuses/fetch_all":
                out.add("agentStatuses", data.get("agentStatuses").deepCopy());
                return Reply.ok(out);
            case "GET /app/agent/agent_status": return Reply.ok(agentStatus(me).deepCopy());
            case "PUT /app/agent/update_agent_status": return updateAgentStatus(call.json(), me);
            case "POST /app/roundrobin/user/deactivate":
                data.signedIn().getAsJsonObject("roundRobin").addProperty("isAway", true);
                return success(true);
            // Inbox: the agent's accounts, for the account switcher.
            case "GET /app/public/accounts":
                out.addProperty("success", true);
                out.add("accountInfoList", accounts(me));
                return Reply.ok(out);
            case "GET " + LOGOUT_PATH:
                auth.revoke(token);
                out.add("appsAndTokens", new JsonObject());
                return Reply.ok(out);
            default:
                return Reply.error(404, "no such endpoint: " + key);
        }
    }

    private static final List<String> AUTHED = List.of(
            "GET /app/public/user_info/v3", "GET /app/public/user_info/v2", "GET /app/agent/public/group/fetch",
            "GET /app/agent/public/agent/fetch", "GET /app/public/placeholder/key", "GET /app/public/channels",
            "GET /app/filters", "GET /app/public/labels", "GET /app/settings/multilang",
            "GET /app/public/settings/autoresolve/v2", "GET /app/public/canned_response/category",
            "GET /app/agent/inbox/conversation/query", "GET /app/agent/inbox/conversation/count",
            "GET /app/agent/inbox/conversation/fetch", "GET /app/agent/inbox/conversation/fetch/v2",
            "PUT /app/agent/inbox/conversation/reply", "PUT /app/agent/inbox/conversation/reply_private",
            "PUT /app/agent/inbox/conversation/resolve", "PUT /app/agent/inbox/conversation/reopen",
            "PUT /app/agent/inbox/conversation/assign_agent", "PUT /app/agent/inbox/conversation/assign_group",
            "POST /app/conversation/read", "POST /app/agent/activity/mobile", "POST /app/user/active/heartbeat",
            "POST /app/mobile/push/token", "DELETE /app/mobile/push/token",
            "GET /app/settings/notification/mobile", "POST /app/settings/notification/mobile", "GET " + LOGOUT_PATH,
            // Conversation list and search.
            "GET /app/agent/inbox/conversation/forms",
            "GET /app/agent/inbox/conversation/search",
            // The conversation detail screen.
            "GET /app/public/file/download", "GET /app/conversation/caller/recording",
            // Customer profile and helpdesk tickets.
            "GET /app/public/usermeta", "POST /app/people/events", "GET /app/public/mobile/freshdesk/properties",
            "GET /app/public/freshdesk/tickets", "POST /app/freshdesk/addNote", "POST /app/freshdesk/ticket",
            // Replies and labels.
            "POST /app/updateLabelForMessage", "POST /app/file/upload", "POST /app/upload/image",
            "GET /app/public/file/access/quick",
            // The FAQ picker.
            "GET /app/faq/v2/category",
            // Email reply and reactions.
            "GET /app/agents", "GET /app/public/settings/integrations/email/config/fetch",
            "GET /app/agent/inbox/conversation/email/quoted",
            "POST /app/agent/inbox/message/reaction", "PATCH /app/agent/inbox/message/reaction",
            // Conversation properties and auto-resolve.
            "PUT /app/agent/inbox/conversation/update", "POST /app/conversation/donotautoresolve",
            // Inbox.
            "GET /app/public/accounts",
            // My profile.
            "GET /app/agent/public/agent_statuses/fetch_all", "GET /app/agent/agent_status",
            "PUT /app/agent/update_agent_status", "POST /app/roundrobin/user/deactivate");

    private static boolean knownPath(String key) { return AUTHED.contains(key) || REALTIME.contains(key); }

    /** Region lookup: the account's domain (or its org name under a login domain) gives its pack. */
    private Reply region(String domain) {
        JsonObject account = data.account();
        String asked = domain == null ? "" : domain.replaceFirst("^[a-zA-Z]+://", "").replaceAll("/.*$", "").toLowerCase();
        String appDomain = account.get("appDomain").getAsString();
        String orgDomain = account.get("orgDomain").getAsString();
        boolean known = asked.equals(appDomain) || asked.equals(orgDomain)
                || asked.equals(URI.create(baseUrl).getAuthority());
        for (JsonElement suffix : data.get("loginDomains").getAsJsonArray()) {
            known |= asked.equals(orgDomain + "." + suffix.getAsString());
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", known);
        if (!known) {
            out.addProperty("code", "INVALID_DOMAIN");
            return Reply.ok(out);
        }
        JsonObject pack = new JsonObject();
        pack.addProperty("appDomain", appDomain);
        pack.addProperty("orgDomain", orgDomain);
        pack.addProperty("loginUrl", baseUrl + SIGN_IN_PATH);
        pack.addProperty("logoutUrl", baseUrl + LOGOUT_PATH);
        pack.addProperty("apiBaseUrl", baseUrl);
        JsonArray packs = new JsonArray();
        packs.add(pack);
        out.add("domainPacks", packs);
        return Reply.ok(out);
    }

    /**
     * The browser sign-in page: signs in the agent named by "email" (or "login_hint"), else the
     * seeded signed-in agent, and redirects to redirect_uri with a one-time code (and the state,
     * when one was given).
     */
    private Reply signInPage(Call call) {
        String redirectUri = call.param("redirect_uri");
        String challenge = call.param("code_challenge");
        if (redirectUri == null || redirectUri.isEmpty() || challenge == null || challenge.isEmpty()) {
            return Reply.error(400, "redirect_uri and code_challenge are required");
        }
        String email = call.param("email") != null ? call.param("email") : call.param("login_hint");
        // No password or other credential is checked here: the agent named by email or login_hint,
        // or else the seeded signed-in agent, gets a code at once. A real sign-in page
        // authenticates the person before it issues a code.
        JsonObject agent = email != null ? data.agentByEmail(email)
                : data.agent(data.signedIn().get("agentId").getAsLong());
        if (agent == null && email == null && !data.agents().isEmpty()) {
            agent = data.agents().get(0);
        }
        String sep = redirectUri.contains("?") ? "&" : "?";
        if (agent == null) {
            return new Reply(302, null, redirectUri + sep + "error=INVALID");
        }
        String code = auth.issueCode(agent.get("id").getAsLong(), challenge,
                call.param("code_challenge_method"), redirectUri);
        String location = redirectUri + sep + "code=" + encode(code);
        if (call.param("state") != null) {
            location += "&state=" + encode(call.param("state"));
        }
        return new Reply(302, null, location);
    }

    private Reply authToken(JsonObject request) {
        String result = auth.redeem(string(request, "code"), string(request, "code_verifier"),
                string(request, "redirect_uri"));
        JsonObject out = new JsonObject();
        out.addProperty("success", !result.startsWith("!"));
        if (result.startsWith("!")) {
            out.addProperty("code", result.substring(1));
        } else {
            out.addProperty("authToken", result);
            out.addProperty("appId", data.account().get("appIdReal").getAsLong());
        }
        return Reply.ok(out);
    }

    private Reply queryConversations(Call call, long me) {
        Long convType = call.longParam("convType");
        List<JsonObject> matched = data.query(convType, call.param("filterId"),
                call.boolParam("assignedToMe"), call.boolParam("unresolvedByMe"), me);
        Long limitParam = call.longParam("limit");
        int limit = limitParam != null && limitParam > 0 ? limitParam.intValue() : 20;
        Long offsetParam = call.longParam("offset");
        Long page = call.longParam("page");
        int offset = offsetParam != null ? offsetParam.intValue() : page != null ? page.intValue() * limit : 0;
        int from = Math.min(Math.max(offset, 0), matched.size());
        int to = Math.min(from + limit, matched.size());
        JsonObject out = new JsonObject();
        out.add("conversations", listView(matched.subList(from, to), null));
        out.addProperty("convType", convType != null ? convType : 0);
        out.addProperty("convCount", matched.size());
        JsonObject meta = new JsonObject();
        Long shardId = call.longParam("shardId");
        meta.addProperty("convShardId", shardId != null ? shardId : 1);
        meta.addProperty("convCountLastShard", to < matched.size() ? to : -1);
        out.add("meta", meta);
        return Reply.ok(out);
    }

    private Reply unreadCounts(long me) {
        JsonArray views = new JsonArray();
        for (long type : StubData.DEFAULT_FILTER_TYPES) {
            views.add(count(type, data.unreadCount(conv -> StubData.inDefaultFilter(type, conv, me), me)));
        }
        JsonArray filters = new JsonArray();
        for (JsonObject filter : data.filters()) {
            filters.add(count(filter.get("filterId").getAsLong(),
                    data.unreadCount(conv -> StubData.inCustomFilter(filter, conv), me)));
        }
        JsonObject out = new JsonObject();
        out.add("views", views);
        out.add("filters", filters);
        return Reply.ok(out);
    }

    /** One conversation with its last messages (all when limit is null), created before "before" (millis). */
    private Reply fetchConversation(Call call, Long limit) {
        if (!canReadConversations()) {
            return rbacForbidden();
        }
        JsonObject conv = data.conversation(call.longParam("ids"));
        if (conv == null) {
            return Reply.error(404, "no such conversation");
        }
        Long before = call.longParam("before");
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : StubData.objects(conv.getAsJsonArray("messages"))) {
            if (before == null || message.get("createdMillis").getAsLong() < before) {
                messages.add(message);
            }
        }
        int from = limit == null || limit <= 0 ? 0 : Math.max(0, messages.size() - limit.intValue());
        JsonObject copy = StubData.publicView(conv, "messages");
        copy.add("messages", StubData.array(messages.subList(from, messages.size())));
        JsonArray conversations = new JsonArray();
        conversations.add(copy);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("conversations", conversations);
        out.addProperty("hasMoreMessages", from > 0);
        return Reply.ok(out);
    }

    /** An agent's reply (private: a note, messageType 1000) to each listed conversation. */
    private Reply reply(JsonObject request, long me, boolean privateNote) {
        JsonObject sent = request.has("message") ? request.getAsJsonObject("message") : new JsonObject();
        JsonObject agent = data.agent(me);
        JsonObject stored = null;
        for (JsonObject conv : conversationsOf(request)) {
            JsonObject message = new JsonObject();
            message.addProperty("messageUserId", me);
            message.addProperty("messageUserType", StubData.USER_TYPE_AGENT);
            message.addProperty("messageUserName", agent.get("firstName").getAsString() + " " + agent.get("lastName").getAsString());
            message.addProperty("messageType", privateNote ? 1000 : 0);
            message.add("messageFragments", sent.has("messageFragments") ? sent.get("messageFragments").deepCopy() : new JsonArray());
            if (sent.has("placeholderMeta")) {
                message.add("placeholderMeta", sent.get("placeholderMeta").deepCopy());
            }
            if (sent.has("msgHopId")) {
                message.add("msgHopId", sent.get("msgHopId").deepCopy());
            }
            conv.addProperty("repliedTo", true);
            stored = addAndPush(conv, message);
        }
        if (stored == null) {
            return Reply.error(404, "no such conversation");
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("message", stored.deepCopy());
        return Reply.ok(out);
    }

    private Reply setStatus(JsonObject request, boolean resolve, long me) {
        List<JsonObject> convs = conversationsOf(request);
        for (JsonObject conv : convs) {
            long status = request.has("status") ? request.get("status").getAsLong() : -1;
            if (resolve) {
                status = StubData.RESOLVED;
            } else if (status < 0 || status == StubData.RESOLVED) {
                status = conv.get("assignedTo").getAsLong() != 0 ? StubData.ASSIGNED : StubData.OPEN;
            }
            conv.addProperty("status", status);
            addStatusMessage(conv, me, resolve ? "6002" : "6003", null, 0);
        }
        return success(!convs.isEmpty());
    }

    private Reply assign(JsonObject request, String requestKey, String field, long me) {
        if (!request.has(requestKey)) {
            return Reply.error(400, requestKey + " missing");
        }
        List<JsonObject> convs = conversationsOf(request);
        long value = request.get(requestKey).getAsLong();
        for (JsonObject conv : convs) {
            conv.addProperty(field, value);
            int status = conv.get("status").getAsInt();
            if (field.equals("assignedTo") && (status == StubData.OPEN || status == StubData.ASSIGNED
                    || (value != 0 && (status == StubData.BOT || status == StubData.FREDDY_BOT)))) {
                conv.addProperty("status", value != 0 ? StubData.ASSIGNED : StubData.OPEN);
            }
            addStatusMessage(conv, me, "6001", field, value);
        }
        return success(!convs.isEmpty());
    }

    private Reply pushToken(Call call, long me) {
        JsonObject token = call.json().getAsJsonObject("token");
        String id = token == null ? null : string(token, "notificationId");
        if (id == null || id.isEmpty()) {
            return Reply.error(400, "token.notificationId missing");
        }
        JsonArray tokens = data.pushTokens();
        boolean found = false;
        for (int i = tokens.size() - 1; i >= 0; i--) {
            if (id.equals(string(tokens.get(i).getAsJsonObject(), "notificationId"))) {
                tokens.remove(i);
                found = true;
            }
        }
        if (call.method().equals("DELETE")) {
            return success(found);
        }
        JsonObject stored = token.deepCopy();
        stored.addProperty("agentId", me);
        tokens.add(stored);
        return success(true);
    }

    private List<JsonObject> conversationsOf(JsonObject request) {
        List<JsonObject> convs = new ArrayList<>();
        if (request.has("conversationIds")) {
            for (JsonElement id : request.getAsJsonArray("conversationIds")) {
                JsonObject conv = data.conversation(Long.parseLong(id.getAsString()));
                if (conv != null) {
                    convs.add(conv);
                }
            }
        }
        return convs;
    }

    private JsonObject activity(long agentId) {
        if (!(data.get("activity") instanceof JsonObject)) {
            data.set("activity", new JsonObject());
        }
        JsonObject all = data.get("activity").getAsJsonObject();
        if (!all.has(String.valueOf(agentId))) {
            all.add(String.valueOf(agentId), new JsonObject());
        }
        return all.getAsJsonObject(String.valueOf(agentId));
    }

    static JsonArray textFragments(String text) {
        JsonObject fragment = new JsonObject();
        fragment.addProperty("fragmentType", 1);
        fragment.addProperty("contentType", "text/html");
        fragment.addProperty("content", text);
        JsonArray fragments = new JsonArray();
        fragments.add(fragment);
        return fragments;
    }

    private static JsonObject count(long type, long count) {
        JsonObject entry = new JsonObject();
        entry.addProperty("type", type);
        entry.addProperty("count", count);
        return entry;
    }

    private static Reply success(boolean success) {
        JsonObject out = new JsonObject();
        out.addProperty("success", success);
        return Reply.ok(out);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value instanceof JsonNull ? null : value.getAsString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** First value of each parameter, decoded. */
    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(name, value);
        }
        return params;
    }

    private void send(HttpExchange exchange, Reply reply) throws IOException {
        if (reply.location() != null) {
            exchange.getResponseHeaders().set("Location", reply.location());
        }
        if (reply.body() == null) {
            exchange.sendResponseHeaders(reply.status(), -1);
        } else {
            byte[] bytes = gson.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.status(), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    // Realtime (stubs/server/stub/backend/StubRealtime.java is the socket end).

    private static final List<String> REALTIME = List.of("POST /app/websocket_token", "GET /app/realtimemessages");

    /** The websocket URL that the signed-in profile's rtsEndpoint gives. */
    public String realtimeUrl() { return realtime.url(); }

    /** The realtime channels subscribed on the open sockets: list-{convType}-{n}, conversation-{id}-{n}. */
    public List<String> realtimeSubscriptions() { return realtime.subscriptions(); }

    /** Closes every open realtime socket from the server's side; returns how many there were. */
    public int dropRealtimeConnections() { return realtime.dropConnections(); }

    /** Adds a message and pushes it to the realtime channels it concerns. */
    private JsonObject addAndPush(JsonObject conv, JsonObject message) {
        java.util.Set<String> heldBefore = realtime.listChannelsHolding(conv);
        JsonObject stored = data.addMessage(conv, message);
        realtime.publish(conv, stored, heldBefore);
        return stored;
    }

    /** A channel for one conversation (convId) or for a list query (convType, filterId, assignedToMe). */
    private Reply websocketToken(Call call, long me) {
        Long convId = call.longParam("convId");
        if (convId != null && data.conversation(convId) == null) {
            return Reply.error(404, "no such conversation");
        }
        JsonObject out = new JsonObject();
        out.addProperty("rtsChannelName", realtime.issueChannel(me, call.longParam("convType"),
                call.param("filterId"), call.boolParam("assignedToMe"), convId));
        return Reply.ok(out);
    }

    // ---- The conversation detail screen ----

    /** Where the stand-in serves the files of data.json's "files" (no token: stands for a storage link). */
    static final String FILES_PATH = "/files/";

    /** A conversation with the messages created after the time "after" (millis). */
    private Reply realtimeMessages(Call call) {
        JsonObject conv = data.conversation(call.longParam("convid"));
        if (conv == null) {
            return Reply.error(404, "no such conversation");
        }
        Long after = call.longParam("after");
        JsonArray messages = new JsonArray();
        for (JsonObject message : StubData.objects(conv.getAsJsonArray("messages"))) {
            if (after == null || message.get("createdMillis").getAsLong() > after) {
                messages.add(message.deepCopy());
            }
        }
        JsonObject copy = StubData.publicView(conv, "messages");
        copy.add("messages", messages);
        JsonArray conversations = new JsonArray();
        conversations.add(copy);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("conversations", conversations);
        out.addProperty("hasMoreMessages", false);
        return Reply.ok(out);
    }

    // Conversation list and search.

    /**
     * Conversations with a message whose text holds searchTerm (case-insensitive), newest first,
     * paged by offset and limit; convCount is the number of all matches.
     */
    private Reply searchConversations(Call call) {
        String term = call.param("searchTerm") == null ? "" : call.param("searchTerm").trim().toLowerCase();
        List<JsonObject> matched = new ArrayList<>();
        Map<JsonObject, JsonObject> hits = new java.util.IdentityHashMap<>();
        if (!term.isEmpty()) {
            List<JsonObject> newestFirst = new ArrayList<>(data.conversations());
            newestFirst.removeIf(conv -> conv.has("deleted") && conv.get("deleted").getAsBoolean());
            newestFirst.sort(Comparator.comparingLong((JsonObject c) -> c.get("updatedMillis").getAsLong()).reversed());
            for (JsonObject conv : newestFirst) {
                for (JsonObject message : StubData.objects(conv.getAsJsonArray("messages"))) {
                    if (messageText(message).toLowerCase().contains(term)) {
                        hits.put(conv, message);
                    }
                }
                if (hits.containsKey(conv)) {
                    matched.add(conv);
                }
            }
        }
        Long limitParam = call.longParam("limit");
        int limit = limitParam != null && limitParam > 0 ? limitParam.intValue() : 20;
        Long offsetParam = call.longParam("offset");
        int from = Math.min(Math.max(offsetParam != null ? offsetParam.intValue() : 0, 0), matched.size());
        int to = Math.min(from + limit, matched.size());
        JsonObject out = new JsonObject();
        out.add("conversations", listView(matched.subList(from, to), hits));
        out.addProperty("convCount", matched.size());
        return Reply.ok(out);
    }

    /**
     * Conversations as lists carry them: each with one message, the newest (or, for a search, the
     * newest that matched).
     */
    private static JsonArray listView(List<JsonObject> conversations, Map<JsonObject, JsonObject> shown) {
        JsonArray array = new JsonArray();
        for (JsonObject conv : conversations) {
            JsonObject copy = StubData.publicView(conv, "messages");
            JsonArray messages = conv.getAsJsonArray("messages");
            JsonArray one = new JsonArray();
            if (shown != null && shown.containsKey(conv)) {
                one.add(shown.get(conv).deepCopy());
            } else if (messages != null && messages.size() > 0) {
                one.add(messages.get(messages.size() - 1).deepCopy());
            }
            copy.add("messages", one);
            array.add(copy);
        }
        return array;
    }

    private static String messageText(JsonObject message) {
        StringBuilder text = new StringBuilder();
        for (JsonObject fragment : StubData.objects(message.getAsJsonArray("messageFragments"))) {
            String content = string(fragment, "content");
            if (content != null) {
                text.append(content).append(' ');
            }
        }
        return text.toString();
    }

    // Sign-in handlers.

    /**
     * The helpdesk URLs of the accounts an email belongs to, as the mail to that address would list
     * them; kept under "domainEmails" (email to domains) for a later look. An unknown address gets
     * an empty list.
     */
    private Reply organisations(String email) {
        JsonArray domains = new JsonArray();
        if (email != null && data.agentByEmail(email) != null) {
            domains.add(data.account().get("appDomain").getAsString());
        }
        if (!(data.get("domainEmails") instanceof JsonObject)) {
            data.set("domainEmails", new JsonObject());
        }
        data.get("domainEmails").getAsJsonObject().add(String.valueOf(email), domains);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("domains", domains);
        return Reply.ok(out);
    }

    /** A file's link by its hash; the token must come in the header. */
    private Reply fileDownload(Call call) {
        JsonObject file = data.file("fileHash", call.param("fileHash"));
        if (file == null) {
            return Reply.error(404, "no such file");
        }
        JsonObject out = new JsonObject();
        out.addProperty("fileSecurityStatus", file.has("fileSecurityStatus") ? file.get("fileSecurityStatus").getAsString() : "SAFE_FILE");
        out.addProperty("url", baseUrl + FILES_PATH + file.get("name").getAsString());
        return Reply.ok(out);
    }

    private Reply callRecording(Call call) {
        JsonElement name = data.get("callRecordings").getAsJsonObject().get(call.param("callId"));
        JsonObject out = new JsonObject();
        out.addProperty("success", name != null);
        if (name != null) {
            out.addProperty("presignedUrl", baseUrl + FILES_PATH + name.getAsString());
        }
        return Reply.ok(out);
    }

    /** The reading agent's receipt: read up to readUntil, now. */
    private void recordReadReceipt(JsonObject conv, long agentId, Long readUntil) {
        if (!conv.has("readReceiptAgents")) {
            conv.add("readReceiptAgents", new JsonArray());
        }
        JsonArray receipts = conv.getAsJsonArray("readReceiptAgents");
        for (int i = receipts.size() - 1; i >= 0; i--) {
            if (receipts.get(i).getAsJsonObject().get("agentId").getAsLong() == agentId) {
                receipts.remove(i);
            }
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("agentId", agentId);
        receipt.addProperty("readUntil", readUntil != null ? readUntil : 0L);
        receipt.addProperty("readAt", System.currentTimeMillis());
        receipts.add(receipt);
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        JsonObject file;
        synchronized (data) {
            file = data.file("name", name);
        }
        if (file == null) {
            send(exchange, Reply.error(404, "no such file"));
            return;
        }
        byte[] bytes = file.has("base64") ? java.util.Base64.getDecoder().decode(file.get("base64").getAsString())
                : file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file.get("contentType").getAsString());
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    /** Whether the signed-in profile's rbacRules let it read conversations. */
    private boolean canReadConversations() {
        for (JsonObject rule : StubData.objects(data.signedIn().getAsJsonArray("rbacRules"))) {
            if ("CONVERSATION".equals(string(rule, "resource")) && "READ".equals(string(rule, "action"))) {
                return true;
            }
        }
        return false;
    }

    private static Reply rbacForbidden() {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("errorCode", "RBAC_FORBIDDEN");
        body.addProperty("rbacResource", "CONVERSATION");
        body.addProperty("rbacAction", "READ");
        return new Reply(403, body, null);
    }

    // Customer profile and helpdesk tickets handlers.

    /** A customer's profile by id ("customers" in the data); 404 for an unknown one. */
    private Reply customer(String userId) {
        JsonObject customer = userId == null ? null : find(data.get("customers"), "id", userId);
        return customer == null ? Reply.error(404, "no such customer: " + userId) : Reply.ok(customer.deepCopy());
    }

    /**
     * A page of a customer's events, newest first: those older than pagination.offset (when it is
     * above 0), at most pagination.limit of them.
     */
    private Reply customerEvents(JsonObject request) {
        String userId = string(request, "userId");
        JsonObject page = request.has("pagination") ? request.getAsJsonObject("pagination") : new JsonObject();
        long before = page.has("offset") ? page.get("offset").getAsLong() : 0;
        int limit = page.has("limit") && page.get("limit").getAsInt() > 0 ? page.get("limit").getAsInt() : Integer.MAX_VALUE;
        List<JsonObject> events = new ArrayList<>();
        JsonElement all = data.get("customerEvents") == null ? null : data.get("customerEvents").getAsJsonObject().get(String.valueOf(userId));
        if (all != null) {
            for (JsonElement event : all.getAsJsonArray()) {
                long time = event.getAsJsonObject().get("timeInMillis").getAsLong();
                if (before <= 0 || time < before) {
                    events.add(event.getAsJsonObject());
                }
            }
        }
        events.sort((first, second) -> Long.compare(second.get("timeInMillis").getAsLong(), first.get("timeInMillis").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject event : events.subList(0, Math.min(limit, events.size()))) {
            out.add(event.deepCopy());
        }
        return Reply.ok(out);
    }

    /** The object in a JSON array whose field has the given value (compared as text), or null. */
    private static JsonObject find(JsonElement array, String field, String value) {
        if (array == null || !array.isJsonArray()) {
            return null;
        }
        for (JsonElement element : array.getAsJsonArray()) {
            JsonElement key = element.getAsJsonObject().get(field);
            if (key != null && key.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A customer's helpdesk tickets ("tickets" in the data, by customer id), at most limit of them. */
    private Reply customerTickets(String userId, Long limit) {
        JsonArray tickets = new JsonArray();
        JsonElement all = data.get("tickets").getAsJsonObject().get(String.valueOf(userId));
        if (all != null) {
            for (JsonElement ticket : all.getAsJsonArray()) {
                if (limit == null || tickets.size() < limit) {
                    tickets.add(ticket.deepCopy());
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("ticket", tickets);
        return Reply.ok(out);
    }

    /**
     * Adds the conversation to a ticket as a note (kept under the ticket's "notes", with the
     * conversation properties sent) and, when shouldResolve is set, resolves the conversation.
     */
    private Reply addNote(Call call) {
        Long conversationId = call.longParam("conversationId");
        Long ticketId = call.longParam("ticketId");
        JsonObject ticket = null;
        for (Map.Entry<String, JsonElement> customer : data.get("tickets").getAsJsonObject().entrySet()) {
            JsonObject found = find(customer.getValue(), "id", String.valueOf(ticketId));
            ticket = found != null ? found : ticket;
        }
        JsonObject conversation = conversationId == null ? null : data.conversation(conversationId);
        if (ticket == null || conversation == null) {
            return Reply.error(404, "no such ticket or conversation: " + ticketId + ", " + conversationId);
        }
        JsonObject note = new JsonObject();
        note.addProperty("conversationId", conversationId);
        JsonObject request = call.json();
        if (request.has("conversationProperties")) {
            note.add("conversationProperties", request.get("conversationProperties"));
        }
        if (!ticket.has("notes")) {
            ticket.add("notes", new JsonArray());
        }
        ticket.getAsJsonArray("notes").add(note);
        if (Boolean.TRUE.equals(call.boolParam("shouldResolve"))) {
            conversation.addProperty("status", StubData.RESOLVED);
        }
        JsonObject out = new JsonObject();
        out.add("ticket", ticket.deepCopy());
        return Reply.ok(out);
    }

    // Replies and labels handlers.

    /** Sets a message's label (a category, and a label of it or 0); both must exist in "labels". */
    private Reply updateMessageLabel(Call call) {
        JsonObject conv = data.conversation(call.longParam("conversationId"));
        JsonObject message = conv == null ? null : find(conv.get("messages"), "messageId", call.param("messageId"));
        JsonObject category = find(data.get("labels"), "categoryId", call.param("categoryId"));
        long labelId = call.longParam("labelId") == null ? 0 : call.longParam("labelId");
        if (message == null || category == null
                || labelId != 0 && find(category.get("subcategories"), "labelId", String.valueOf(labelId)) == null) {
            return Reply.error(404, "no such message or label");
        }
        message.addProperty("labelCategoryId", category.get("categoryId").getAsLong());
        message.addProperty("labelId", labelId);
        return success(true);
    }

    /**
     * An uploaded file (the part named "file", or for images "image"): kept in "files" under a new
     * hash and served under /files/{hash}-{name}; the answer is the message fragment for it.
     */
    private Reply upload(Call call, String part, int fragmentType) {
        String body = call.body() == null ? "" : call.body();
        int lineEnd = body.indexOf("\r\n");
        String boundary = lineEnd < 0 ? null : body.substring(0, lineEnd);
        for (String section : boundary == null ? new String[0] : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = section.indexOf("\r\n\r\n");
            java.util.regex.Matcher disposition = java.util.regex.Pattern
                    .compile("name=\"([^\"]*)\"; filename=\"?([^\"\r\n]*)").matcher(section);
            if (headersEnd < 0 || !disposition.find() || !disposition.group(1).equals(part)) {
                continue;
            }
            byte[] bytes = section.substring(headersEnd + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = disposition.group(2);
            java.util.regex.Matcher declared = java.util.regex.Pattern.compile("Content-Type: (\\S+)").matcher(section.substring(0, headersEnd));
            String contentType = declared.find() && !declared.group(1).equals("application/octet-stream")
                    ? declared.group(1) : java.net.URLConnection.guessContentTypeFromName(name);
            String hash = java.util.UUID.randomUUID().toString();
            JsonObject file = new JsonObject();
            file.addProperty("name", hash + "-" + name);
            file.addProperty("fileHash", "hash-" + hash);
            file.addProperty("contentType", contentType != null ? contentType : "application/octet-stream");
            file.addProperty("base64", java.util.Base64.getEncoder().encodeToString(bytes));
            data.get("files").getAsJsonArray().add(file);
            JsonObject fragment = new JsonObject();
            fragment.addProperty("fragmentType", fragmentType);
            fragment.addProperty("contentType", file.get("contentType").getAsString());
            fragment.addProperty("content", baseUrl + FILES_PATH + file.get("name").getAsString());
            if (fragmentType == 6) {
                fragment.addProperty("fileName", name);
                fragment.addProperty("fileExtension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
                fragment.addProperty("fileContentType", file.get("contentType").getAsString());
                fragment.addProperty("fileSize", bytes.length);
                fragment.addProperty("fileHash", file.get("fileHash").getAsString());
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add(part, fragment);
            return Reply.ok(out);
        }
        return Reply.error(400, "no " + part + " part");
    }

    /** The files of "files" marked quickAccess, as file fragments. */
    private Reply quickAccess() {
        JsonArray files = new JsonArray();
        for (JsonElement element : data.get("files").getAsJsonArray()) {
            JsonObject file = element.getAsJsonObject();
            if (file.has("quickAccess") && file.get("quickAccess").getAsBoolean()) {
                String name = file.get("name").getAsString();
                byte[] bytes = file.has("base64") ? java.util.Base64.getDecoder().decode(file.get("base64").getAsString())
                        : file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
                JsonObject fragment = new JsonObject();
                fragment.addProperty("fragmentType", 6);
                fragment.addProperty("fileName", name);
                fragment.addProperty("fileExtension", name.substring(name.lastIndexOf('.') + 1));
                fragment.addProperty("fileContentType", file.get("contentType").getAsString());
                fragment.addProperty("fileSize", bytes.length);
                fragment.addProperty("fileHash", file.get("fileHash").getAsString());
                files.add(fragment);
            }
        }
        JsonObject quickAccess = new JsonObject();
        quickAccess.add("files", files);
        JsonObject out = new JsonObject();
        out.add("quickAccess", quickAccess);
        return Reply.ok(out);
    }

    /** Where the ticket request carries each of the helpdesk's own fields (by the form's name). */
    private static final Map<String, String> DEFAULT_TICKET_FIELDS = Map.of("ticket_type", "type", "status", "status",
            "priority", "priority", "group", "group_id", "agent", "responder_id", "product", "product_id", "subject", "subject");

    /**
     * Creates a helpdesk ticket for the conversation's customer (kept under "tickets" by customer id)
     * from the form's values, once every field the form ("helpdeskForm") marks required for agents has
     * one; else a 400 naming each missing field, as the helpdesk answers. The requester is the customer
     * and the description the request's extra info; shouldResolve resolves the conversation.
     */
    private Reply createTicket(Call call) {
        JsonObject request = call.json();
        JsonObject conversation = request.has("conversationId") ? data.conversation(request.get("conversationId").getAsLong()) : null;
        if (conversation == null) {
            return Reply.error(404, "no such conversation: " + request.get("conversationId"));
        }
        JsonObject fields = request.has("ticketFields") ? request.getAsJsonObject("ticketFields") : new JsonObject();
        JsonObject custom = fields.has("custom_fields") ? fields.getAsJsonObject("custom_fields") : new JsonObject();
        JsonArray missing = new JsonArray();
        for (JsonElement element : data.get("helpdeskForm").getAsJsonObject().getAsJsonArray("parsedTicketFields")) {
            JsonObject field = element.getAsJsonObject();
            String name = string(field, "fieldName");
            if (!field.has("requiredForAgents") || !field.get("requiredForAgents").getAsBoolean() || "requester".equals(name)) {
                continue;
            }
            boolean isDefault = field.has("isDefault") && field.get("isDefault").getAsBoolean();
            JsonElement value = "description".equals(name) ? request.get("extraInfo")
                    : isDefault ? fields.get(DEFAULT_TICKET_FIELDS.getOrDefault(name, name)) : custom.get(name);
            if (value == null || value.isJsonNull() || value.getAsString().isBlank()) {
                JsonObject error = new JsonObject();
                error.addProperty("field", name);
                error.addProperty("message", "It should not be blank as this is a mandatory field");
                error.addProperty("code", "missing_field");
                missing.add(error);
            }
        }
        if (!missing.isEmpty()) {
            JsonObject errors = new JsonObject();
            errors.addProperty("description", "Validation failed");
            errors.add("errors", missing);
            JsonObject answer = new JsonObject();
            answer.add("errors", errors);
            JsonArray out = new JsonArray();
            out.add(answer);
            return new Reply(400, out, null);
        }
        JsonObject tickets = data.get("tickets").getAsJsonObject();
        long id = 0;
        for (Map.Entry<String, JsonElement> customer : tickets.entrySet()) {
            for (JsonElement ticket : customer.getValue().getAsJsonArray()) {
                id = Math.max(id, ticket.getAsJsonObject().get("id").getAsLong());
            }
        }
        JsonObject ticket = fields.deepCopy();
        ticket.addProperty("id", id + 1);
        ticket.addProperty("requester_id", conversation.get("conversationHostUserId").getAsLong());
        ticket.addProperty("conversationId", conversation.get("conversationId").getAsLong());
        if (request.has("extraInfo")) {
            ticket.add("description", request.get("extraInfo"));
        }
        if (request.has("conversationProperties")) {
            ticket.add("conversationProperties", request.get("conversationProperties"));
        }
        String customerId = conversation.get("conversationHostUserId").getAsString();
        if (!tickets.has(customerId)) {
            tickets.add(customerId, new JsonArray());
        }
        tickets.getAsJsonArray(customerId).add(ticket);
        if (request.has("shouldResolve") && request.get("shouldResolve").getAsBoolean()) {
            conversation.addProperty("status", StubData.RESOLVED);
        }
        JsonObject created = new JsonObject();
        created.add("ticket", ticket.deepCopy());
        JsonArray out = new JsonArray();
        out.add(created);
        return Reply.ok(out);
    }

    // Email reply and reactions handlers.

    /** The agents whose name or email holds "search" (case-insensitive), at most "limit" of them. */
    private Reply emailAgents(Call call) {
        String term = call.param("search") == null ? "" : call.param("search").trim().toLowerCase();
        Long limit = call.longParam("limit");
        JsonArray agents = new JsonArray();
        for (JsonObject agent : data.agents()) {
            String name = string(agent, "firstName") + " " + string(agent, "lastName") + " " + string(agent, "email");
            if (name.toLowerCase().contains(term) && (limit == null || agents.size() < limit)) {
                JsonObject participant = new JsonObject();
                for (String key : List.of("id", "firstName", "lastName", "email")) {
                    participant.add(key, agent.get(key));
                }
                agents.add(participant);
            }
        }
        JsonObject out = new JsonObject();
        out.add("agents", agents);
        return Reply.ok(out);
    }

    /** The quoted text of the conversation's email whose quoted_reference is fileHash ("quotedTexts"). */
    private Reply quotedText(Call call) {
        JsonObject conv = data.conversation(call.longParam("convId"));
        String reference = call.param("fileHash");
        if (conv != null && reference != null) {
            for (JsonObject message : StubData.objects(conv.getAsJsonArray("messages"))) {
                for (JsonObject fragment : StubData.objects(message.getAsJsonArray("messageFragments"))) {
                    JsonElement html = data.get("quotedTexts").getAsJsonObject().get(reference);
                    if (reference.equals(string(fragment, "quoted_reference")) && html != null) {
                        JsonObject out = new JsonObject();
                        out.addProperty("success", true);
                        out.addProperty("html", html.getAsString());
                        return Reply.ok(out);
                    }
                }
            }
        }
        return Reply.error(404, "no quoted text " + reference + " in conversation " + call.param("convId"));
    }

    /**
     * Reactions on a message of each listed conversation: POST adds the agent to the reaction with
     * that emoji (a new one when there is none); PATCH takes the listed agents off the reaction
     * with that id, dropping a reaction nobody is left on. The change is pushed as an update.
     */
    private Reply react(JsonObject request, long me, boolean add) {
        long messageId = request.get("message_id").getAsLong();
        JsonArray reactions = null;
        JsonObject wanted = request.getAsJsonArray("reactions").get(0).getAsJsonObject();
        for (JsonElement id : request.getAsJsonArray("conversation_ids")) {
            JsonObject conv = data.conversation(id.getAsLong());
            JsonObject message = conv == null ? null : find(conv.get("messages"), "messageId", String.valueOf(messageId));
            if (message == null) {
                continue;
            }
            if (!message.has("reactions")) {
                message.add("reactions", new JsonArray());
            }
            reactions = message.getAsJsonArray("reactions");
            JsonObject reaction = add ? find(reactions, "emoji", string(wanted, "emoji"))
                    : find(reactions, "id", string(wanted, "id"));
            if (reaction == null && !add) {
                return Reply.error(404, "no reaction " + string(wanted, "id"));
            }
            if (reaction == null) {
                reaction = new JsonObject();
                reaction.addProperty("id", messageId * 100 + reactions.size() + 1);
                reaction.addProperty("emoji", string(wanted, "emoji"));
                reaction.add("agent_ids", new JsonArray());
                reactions.add(reaction);
            }
            JsonArray agents = reaction.getAsJsonArray("agent_ids");
            if (add && !agents.contains(new com.google.gson.JsonPrimitive(me))) {
                agents.add(me);
            }
            for (JsonElement agent : add ? new JsonArray() : wanted.getAsJsonArray("agent_ids")) {
                agents.remove(agent);
            }
            if (agents.isEmpty() && !reaction.has("user_id")) {
                reactions.remove(reaction);
            }
            conv.addProperty("updatedMillis", Math.max(System.currentTimeMillis(), conv.get("updatedMillis").getAsLong() + 1));
            realtime.publish(conv, message, realtime.listChannelsHolding(conv));
        }
        if (reactions == null) {
            return Reply.error(404, "no message " + messageId);
        }
        JsonObject out = new JsonObject();
        out.add("reactions", reactions.deepCopy());
        return Reply.ok(out);
    }

    // ---- Assign, resolve and reopen ----

    /**
     * The system message an assignment (6001, with the new agent or group) or a status change
     * (6002 resolved, 6003 reopened) leaves in the conversation, with the acting agent.
     */
    private void addStatusMessage(JsonObject conv, long me, String type, String field, long value) {
        JsonObject agent = data.agent(me);
        String name = agent.get("firstName").getAsString() + " " + agent.get("lastName").getAsString();
        JsonObject status = new JsonObject();
        status.addProperty("type", type);
        status.addProperty("actor", "agent");
        status.addProperty("actorId", me);
        status.addProperty("actorName", name);
        String text = type.equals("6002") ? "Resolved" : "Reopened";
        if ("assignedTo".equals(field) && value != 0) {
            JsonObject to = data.agent(value);
            text = "Assigned to " + to.get("firstName").getAsString() + " " + to.get("lastName").getAsString();
            status.addProperty("assignedToAgentId", value);
            status.addProperty("assignedToAgentName", text.substring("Assigned to ".length()));
        } else if ("groupId".equals(field) && value != 0) {
            String group = "";
            for (JsonObject each : data.groups()) {
                group = each.get("groupId").getAsLong() == value ? each.get("groupName").getAsString() : group;
            }
            text = "Assigned to " + group;
            status.addProperty("assignedToGroupId", value);
            status.addProperty("assignedToGroupName", group);
        } else if (field != null) {
            text = "Unassigned";
        }
        JsonObject fragment = new JsonObject();
        fragment.addProperty("fragmentType", 1);
        fragment.addProperty("contentType", "text/html");
        fragment.addProperty("content", text);
        JsonArray fragments = new JsonArray();
        fragments.add(fragment);
        JsonObject message = new JsonObject();
        message.addProperty("messageUserId", me);
        message.addProperty("messageUserType", StubData.USER_TYPE_AGENT);
        message.addProperty("messageUserName", name);
        message.addProperty("messageType", type.equals("6002") ? 2002 : type.equals("6003") ? 2003
                : "groupId".equals(field) ? 2004 : value != 0 ? 2001 : 2005);
        message.add("messageFragments", fragments);
        message.add("statusFragment", status);
        addAndPush(conv, message);
    }

    /** Where the app's properties screen loads its form page from (under the account's host). */
    static final String PROPERTIES_PAGE = "/agent/static/mobile/conversation-property.html";

    /**
     * The form page in its plainest working form: constructForm(fields, groupId, groups, agents,
     * values) draws a field per form field, filled from values, and answers "success"; the two
     * getters hand the values (those given, with what was entered over them) to the app's JSBridge,
     * as the app's scripts ask.
     */
    private void sendPropertiesPage(HttpExchange exchange) throws IOException {
        String page = "<!DOCTYPE html><html><body><form id=\"f\"></form><script>\n"
                + "var form = document.getElementById('f'), given = {};\n"
                + "function constructForm(fields, groupId, groupName, agentName, values) {\n"
                + "  values = values || {}; given = values; form.innerHTML = '';\n"
                + "  fields.forEach(function (field) {\n"
                + "    var input = document.createElement(field.choices ? 'select' : 'input');\n"
                + "    input.name = field.name; input.disabled = field.editable === false;\n"
                + "    (field.choices || []).forEach(function (c) { input.add(new Option(c, c)); });\n"
                + "    if (values[field.name] != null) { input.value = values[field.name]; }\n"
                + "    var label = document.createElement('label'); label.textContent = field.label;\n"
                + "    label.appendChild(input); form.appendChild(label);\n"
                + "  });\n"
                + "  return 'success';\n"
                + "}\n"
                + "function entered() {\n"
                + "  var values = Object.assign({}, given);\n"
                + "  Array.prototype.forEach.call(form.elements, function (e) { values[e.name] = e.value; });\n"
                + "  return values;\n"
                + "}\n"
                + "function getUpdatedConversationPropertiesValues(source) {\n"
                + "  JSBridge.getUpdatedConversationPropertiesValues(JSON.stringify({values: entered(), valuesWithId: entered()}));\n"
                + "}\n"
                + "function getFormValuesWithOutValidation(source) {\n"
                + "  JSBridge.getFormValuesWithOutValidation(JSON.stringify(entered()));\n"
                + "}\n"
                + "</script></body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    /**
     * Keeps the properties the form sent on each conversation; status, group and agent, which the
     * form holds among them, change the conversation itself.
     */
    private Reply updateProperties(JsonObject request, long me) {
        JsonObject properties = request.getAsJsonObject("properties");
        if (properties == null) {
            return Reply.error(400, "properties missing");
        }
        List<JsonObject> convs = conversationsOf(request);
        for (JsonObject conv : convs) {
            JsonObject kept = conv.has("properties") ? conv.getAsJsonObject("properties") : new JsonObject();
            for (String key : properties.keySet()) {
                kept.add(key, properties.get(key).deepCopy());
            }
            conv.add("properties", kept);
            int before = conv.get("status").getAsInt();
            String[][] fields = {{"status", "status"}, {"group", "groupId"}, {"agent", "assignedTo"}};
            for (String[] field : fields) {
                String value = properties.has(field[0]) && properties.get(field[0]).isJsonPrimitive()
                        ? properties.get(field[0]).getAsString() : "";
                if (value.matches("\\d+")) {
                    conv.addProperty(field[1], Long.parseLong(value));
                }
            }
            int after = conv.get("status").getAsInt();
            if ((after == StubData.RESOLVED) != (before == StubData.RESOLVED)) {
                addStatusMessage(conv, me, after == StubData.RESOLVED ? "6002" : "6003", null, 0);
            }
        }
        return success(!convs.isEmpty());
    }

    /** Sets the conversations' do-not-auto-resolve flag. */
    private Reply doNotAutoResolve(Call call) {
        JsonObject conv = data.conversation(call.longParam("convIds"));
        if (conv == null) {
            return Reply.error(404, "no such conversation");
        }
        conv.addProperty("doNotAutoResolve", Boolean.parseBoolean(call.param("doNotAutoResolve")));
        return success(true);
    }

    /**
     * The agent's profile in each of its accounts: the account the request is for first, then the
     * others of the data's "otherAccounts".
     */
    private JsonArray accounts(long me) {
        JsonArray accounts = new JsonArray();
        Long named = data.accountInUse();
        accounts.add(data.agentProfile(me));
        for (Long id : data.accountIds()) {
            data.useAccount(id);
            if (!java.util.Objects.equals(data.accountInUse(), named)) {
                accounts.add(data.agentProfile(me));
            }
        }
        data.useAccount(named);
        return accounts;
    }

    /** The agent's status: a status id and a flag per channel; unavailable on the chat channel at first. */
    private JsonObject agentStatus(long me) {
        JsonObject activity = activity(me);
        if (!activity.has("agentStatus")) {
            JsonObject status = new JsonObject();
            status.addProperty("statusId", statusId("unavailable"));
            JsonObject channel = new JsonObject();
            channel.addProperty("channelName", "freshchat");
            channel.addProperty("available", false);
            status.add("channelAvailabilities", new JsonArray());
            status.getAsJsonArray("channelAvailabilities").add(channel);
            activity.add("agentStatus", status);
        }
        return activity.getAsJsonObject("agentStatus");
    }

    private String statusId(String systemType) {
        for (JsonObject status : StubData.objects(data.get("agentStatuses").getAsJsonArray())) {
            if (systemType.equals(status.get("system_type").getAsString())) {
                return status.get("id").getAsString();
            }
        }
        return null;
    }

    /** Sets the status id (one of the agent statuses) and/or the flags of the channels named. */
    private Reply updateAgentStatus(JsonObject request, long me) {
        JsonObject status = agentStatus(me);
        if (request.has("statusId") && !request.get("statusId").isJsonNull()) {
            String id = request.get("statusId").getAsString();
            if (StubData.objects(data.get("agentStatuses").getAsJsonArray()).stream().noneMatch(s -> id.equals(s.get("id").getAsString()))) {
                return Reply.error(400, "no such agent status: " + id);
            }
            status.addProperty("statusId", id);
        }
        if (request.has("channelAvailabilities") && request.get("channelAvailabilities").isJsonArray()) {
            for (JsonObject wanted : StubData.objects(request.getAsJsonArray("channelAvailabilities"))) {
                JsonObject channel = find(status.get("channelAvailabilities"), "channelName", wanted.get("channelName").getAsString());
                if (channel == null) {
                    status.getAsJsonArray("channelAvailabilities").add(wanted.deepCopy());
                } else {
                    channel.add("available", wanted.get("available"));
                }
            }
        }
        return Reply.ok(status.deepCopy());
    }

    // The FAQ picker handlers.

    /**
     * The knowledge base: the categories shown on the platform asked for (all without one), each
     * with the articles of it on that platform when "deep" is set; the locales' contents only when
     * asked for; hasEnabledArticles worked out from those articles when asked for.
     */
    private Reply faqCategories(Call call) {
        String platform = call.param("platform");
        JsonArray categories = new JsonArray();
        for (JsonObject category : StubData.objects(data.get("faqCategories").getAsJsonArray())) {
            if (!onPlatform(category, platform)) {
                continue;
            }
            JsonObject out = category.deepCopy();
            JsonArray articles = new JsonArray();
            boolean enabled = false;
            for (JsonObject article : StubData.objects(category.getAsJsonArray("articles"))) {
                if (onPlatform(article, platform)) {
                    articles.add(article.deepCopy());
                    enabled |= article.get("enabled").getAsBoolean();
                }
            }
            out.remove("articles");
            if (Boolean.TRUE.equals(call.boolParam("includeHasEnabledArticles"))) {
                out.addProperty("hasEnabledArticles", enabled);
            }
            if (!Boolean.TRUE.equals(call.boolParam("includeCategoryLocales"))) {
                out.remove("categoryContents");
            }
            if (Boolean.TRUE.equals(call.boolParam("deep"))) {
                out.add("articles", articles);
            }
            categories.add(out);
        }
        JsonObject out = new JsonObject();
        out.add("categories", categories);
        return Reply.ok(out);
    }

    private static boolean onPlatform(JsonObject item, String platform) {
        return platform == null || item.getAsJsonArray("platforms").contains(new JsonPrimitive(platform));
    }
}
