package chat.sdk;

import A7.a_2;
import A7.l_2;

import B7.g_2;
import B7.o_2;

import android.content.Context;

import app.obravan.CloseConnectionAction;
import app.obravan.CreateConnectionAction;
import app.obravan.ObraVan;
import app.obravan.SocketHolder;
import app.obravan.SubscribeAction;
import app.obravan.UnsubscribeAction;

import p7.y_2;

public final class ChatSdk {

    public final static ChatSdk instance = new ChatSdk();

    public final void init(Context context) {
        o_2.g(context, "context");
        // The shared socket is created once, guarded by the holder's class lock.
        if (SocketHolder.socket == null) {
            synchronized (SocketHolder.class) {
                if (SocketHolder.socket == null) {
                    SocketHolder.socket = new ObraVan(context);
                }
            }
        }
    }

    public final void connect(ChatConfig config, SocketErrorCallback socketErrorCallback) {
        o_2.g(config, "config");
        o_2.g(socketErrorCallback, "socketErrorCallback");
        ObraVan socket = SocketHolder.socket;
        if (socket != null) {
            socket.execute(new CreateConnectionAction(socket, config, socketErrorCallback));
        }
    }

    public final void subscribe(Channel channel) {
        o_2.g(channel, "channel");
        ObraVan socket = SocketHolder.socket;
        if (socket != null) {
            socket.execute(new SubscribeAction(socket, channel));
        }
    }

    public final void unsubscribe(Channel channel) {
        o_2.g(channel, "channel");
        ObraVan socket = SocketHolder.socket;
        if (socket != null) {
            socket.execute(new UnsubscribeAction(socket, channel));
        }
    }

    public final void setCdnUrl(String cdnUrl) {
        o_2.g(cdnUrl, "");
        ObraVan socket = SocketHolder.socket;
        if (socket != null) {
            socket.setCdnUrl(cdnUrl);
        }
    }

    public final void resetSession() {
        ObraVan socket = SocketHolder.socket;
        if (socket != null) {
            socket.execute(new CloseConnectionAction(socket));
        }
    }

    public static final class ChatConfig {
        private final String traceId;
        private final String accountId;
        private final String userId;
        private final String serviceId;
        private final String token;
        private final String origin;
        private final String webUrl;

        public ChatConfig(String traceId, String accountId, String userId, String serviceId, String token, String origin, String webUrl) {
            o_2.g(traceId, "traceId");
            o_2.g(accountId, "accountId");
            o_2.g(userId, "userId");
            o_2.g(serviceId, "serviceId");
            o_2.g(token, "token");
            o_2.g(origin, "origin");
            o_2.g(webUrl, "webUrl");
            this.traceId = traceId;
            this.accountId = accountId;
            this.userId = userId;
            this.serviceId = serviceId;
            this.token = token;
            this.origin = origin;
            this.webUrl = webUrl;
        }

        public final String getAccountId() {
            return accountId;
        }

        public final String getOrigin() {
            return origin;
        }

        public final String getServiceId() {
            return serviceId;
        }

        public final String getToken() {
            return token;
        }

        public final String getUserId() {
            return userId;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ChatConfig)) return false;
            ChatConfig chatConfig = (ChatConfig) other;
            if (!o_2.b(traceId, chatConfig.traceId)) return false;
            if (!o_2.b(accountId, chatConfig.accountId)) return false;
            if (!o_2.b(userId, chatConfig.userId)) return false;
            if (!o_2.b(serviceId, chatConfig.serviceId)) return false;
            if (!o_2.b(token, chatConfig.token)) return false;
            if (!o_2.b(origin, chatConfig.origin)) return false;
            if (!o_2.b(webUrl, chatConfig.webUrl)) return false;
            return true;
        }

        public final String getWebUrl() {
            return webUrl;
        }

        @Override
        public int hashCode() {
            int hashCode = traceId.hashCode() * 31;
            hashCode = (accountId.hashCode() + hashCode) * 31;
            hashCode = (userId.hashCode() + hashCode) * 31;
            hashCode = (serviceId.hashCode() + hashCode) * 31;
            hashCode = (token.hashCode() + hashCode) * 31;
            hashCode = (origin.hashCode() + hashCode) * 31;
            return webUrl.hashCode() + hashCode;
        }

        @Override
        public String toString() {
            return "Config(traceId=" + traceId + ", " + "accountId=" + accountId + ", " + "userId=" + userId + ", " + "serviceId=" + serviceId + ", " + "token=" + token + ", " + "origin=" + origin + ", " + "webUrl=" + webUrl + ")";
        }
    }

    public static final class Channel {
        private final String name;
        private final String token;
        private final l_2<String, y_2> messageHandler;
        private final a_2<y_2> subscriptionSuccessHandler;

        public Channel(String name, String token, l_2<? super String, y_2> messageHandler, a_2<y_2> subscriptionSuccessHandler) {
            o_2.g(name, "name");
            o_2.g(token, "token");
            o_2.g(messageHandler, "messageHandler");
            o_2.g(subscriptionSuccessHandler, "subscriptionSuccessHandler");
            this.name = name;
            this.token = token;
            this.messageHandler = (l_2<String, y_2>) messageHandler;
            this.subscriptionSuccessHandler = subscriptionSuccessHandler;
        }

        public final l_2<String, y_2> getMessageHandler() {
            return messageHandler;
        }

        public final String getName() {
            return name;
        }

        public final a_2<y_2> getSubscriptionSuccessHandler() {
            return subscriptionSuccessHandler;
        }

        public final String getToken() {
            return token;
        }

        // Default-argument constructor: bits 4 and 8 of the mask select the no-op handlers.
        public Channel(String name, String token, l_2 messageHandler, a_2 subscriptionSuccessHandler, int mask, g_2 marker) {
            this(name, token, (mask & 4) != 0 ? NoopMessageHandler.instance : messageHandler, (mask & 8) != 0 ? NoopSubscriptionHandler.instance : subscriptionSuccessHandler);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Channel)) return false;
            Channel channel = (Channel) other;
            if (!o_2.b(name, channel.name)) return false;
            if (!o_2.b(token, channel.token)) return false;
            if (!o_2.b(messageHandler, channel.messageHandler)) return false;
            if (!o_2.b(subscriptionSuccessHandler, channel.subscriptionSuccessHandler)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int hashCode = name.hashCode() * 31;
            hashCode = (token.hashCode() + hashCode) * 31;
            hashCode = (messageHandler.hashCode() + hashCode) * 31;
            return subscriptionSuccessHandler.hashCode() + hashCode;
        }

        @Override
        public String toString() {
            return "Channel(name=" + name + ", " + "token=" + token + ", " + "messageHandler=" + messageHandler + ", " + "subscriptionSuccessHandler=" + subscriptionSuccessHandler + ")";
        }
    }
}
