/*
 * Fronts one process-wide ObraVan socket kept in SocketHolder. init creates the socket once.
 * connect, subscribe, unsubscribe and resetSession each wrap their request in an action object and
 * pass it to the socket's execute, while setCdnUrl calls the socket directly. Every method other
 * than init does nothing until init has run, so init must come first. Callers reach the shared
 * ChatSdk through instance and build channels with channel.
 */
package chat.sdk

import android.content.Context

import app.obravan.CloseConnectionAction
import app.obravan.CreateConnectionAction
import app.obravan.ObraVan
import app.obravan.SocketHolder
import app.obravan.SubscribeAction
import app.obravan.UnsubscribeAction

class ChatSdk {

    fun init(context: Context) {
        // The shared socket is created once, guarded by the holder's class lock.
        if (SocketHolder.socket == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a socket.
            synchronized(SocketHolder::class.java) {
                if (SocketHolder.socket == null) {
                    SocketHolder.socket = ObraVan(context)
                }
            }
        }
    }

    fun connect(config: ChatConfig, socketErrorCallback: SocketErrorCallback) {
        // The holder is read once into a local, so the null check and the call use the same socket
        // even if another thread assigns the holder in between.
        val socket: ObraVan? = SocketHolder.socket
        if (socket != null) {
            socket.execute(CreateConnectionAction(socket, config, socketErrorCallback))
        }
    }

    fun subscribe(channel: Channel) {
        val socket: ObraVan? = SocketHolder.socket
        if (socket != null) {
            socket.execute(SubscribeAction(socket, channel))
        }
    }

    fun unsubscribe(channel: Channel) {
        val socket: ObraVan? = SocketHolder.socket
        if (socket != null) {
            socket.execute(UnsubscribeAction(socket, channel))
        }
    }

    fun setCdnUrl(cdnUrl: String) {
        val socket: ObraVan? = SocketHolder.socket
        if (socket != null) {
            socket.setCdnUrl(cdnUrl)
        }
    }

    fun resetSession() {
        val socket: ObraVan? = SocketHolder.socket
        if (socket != null) {
            // Only the connection is closed; the socket stays in the holder, so a later connect
            // goes through the same socket without another init.
            socket.execute(CloseConnectionAction(socket))
        }
    }

    /**
     * The values connect hands to CreateConnectionAction together with the socket and the error
     * callback.
     */
    data class ChatConfig(
        val traceId: String,
        val accountId: String,
        val userId: String,
        val serviceId: String,
        val token: String,
        val origin: String,
        val webUrl: String
    ) {
        override fun toString(): String {
            return "Config(traceId=" + traceId + ", " + "accountId=" + accountId + ", " + "userId=" + userId + ", " + "serviceId=" + serviceId + ", " + "token=" + token + ", " + "origin=" + origin + ", " + "webUrl=" + webUrl + ")"
        }
    }

    /**
     * messageHandler and subscriptionSuccessHandler default to the no-op handlers; errorHandler
     * runs when the server refuses the subscription.
     */
    data class Channel(
        val name: String,
        val token: String,
        val messageHandler: (String) -> Unit = NoopMessageHandler.instance,
        val subscriptionSuccessHandler: () -> Unit = NoopSubscriptionHandler.instance,
        val errorHandler: () -> Unit = NoopSubscriptionHandler.instance
    )

    companion object {
        @JvmField
        val instance = ChatSdk()

        /**
         * A channel named by its key (token), with a handler for its messages and one for a
         * refused subscription.
         */
        fun channel(
            channelName: String,
            channelKey: String,
            onMessageReceived: (String) -> Unit = NoopMessageHandler.instance,
            onError: () -> Unit = NoopSubscriptionHandler.instance
        ): Channel = Channel(channelName, channelKey, messageHandler = onMessageReceived, errorHandler = onError)
    }
}
