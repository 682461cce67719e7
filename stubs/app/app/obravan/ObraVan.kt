// Stands in for the realtime socket client library (app.obravan) that chat.sdk.ChatSdk drives.
package app.obravan

import android.content.Context
import chat.sdk.ChatSdk
import chat.sdk.SocketErrorCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * One websocket connection to the realtime endpoint. Actions run one at a time, in order, on a
 * single background thread. Frames are JSON: the client sends
 * `{"action":"subscribe"|"unsubscribe","channel":..,"token":..}`; the server sends
 * `{"channel":..,"message":..}` for a channel's messages, and
 * `{"channel":..,"event":"subscribed"|"error"}` to answer a subscribe. A connection that drops
 * (or that the server closes) is opened again after a delay that doubles from one second up to
 * thirty, and its channels are subscribed again on it; only close() ends it for good.
 */
class ObraVan(@Suppress("UNUSED_PARAMETER") context: Context) {

    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val client = OkHttpClient()
    private val channels = ConcurrentHashMap<String, ChatSdk.Channel>()

    @Volatile
    private var webSocket: WebSocket? = null

    @Volatile
    private var errorCallback: SocketErrorCallback? = null

    /** The config of the connection to keep open; null once closed. */
    @Volatile
    private var config: ChatSdk.ChatConfig? = null

    private var retryDelayMillis = FIRST_RETRY_MILLIS

    @Volatile
    var cdnUrl: String? = null
        private set

    fun execute(action: SocketAction) {
        executor.execute { action.run() }
    }

    fun setCdnUrl(cdnUrl: String) {
        this.cdnUrl = cdnUrl
    }

    internal fun open(config: ChatSdk.ChatConfig, callback: SocketErrorCallback) {
        close()
        errorCallback = callback
        this.config = config
        retryDelayMillis = FIRST_RETRY_MILLIS
        connect(config, callback)
    }

    private fun connect(config: ChatSdk.ChatConfig, callback: SocketErrorCallback) {
        val request = try {
            Request.Builder()
                .url(config.webUrl)
                .header("Origin", config.origin)
                .header("Authorization", "Bearer " + config.token)
                .header("X-Account-Id", config.accountId)
                .header("X-User-Id", config.userId)
                .header("X-Service-Id", config.serviceId)
                .header("X-Trace-Id", config.traceId)
                .build()
        } catch (e: IllegalArgumentException) {
            callback.onSocketError("Invalid socket url: " + e.message)
            return
        }
        webSocket = client.newWebSocket(request, Listener())
        // Channels subscribed before this connection are subscribed again on it.
        for (channel in channels.values) {
            send(subscribeFrame(channel))
        }
    }

    internal fun subscribe(channel: ChatSdk.Channel) {
        channels[channel.name] = channel
        send(subscribeFrame(channel))
    }

    internal fun unsubscribe(channel: ChatSdk.Channel) {
        channels.remove(channel.name)
        send(JSONObject().put("action", "unsubscribe").put("channel", channel.name).toString())
    }

    internal fun close() {
        config = null
        webSocket?.close(1000, null)
        webSocket = null
    }

    private fun subscribeFrame(channel: ChatSdk.Channel): String =
        JSONObject().put("action", "subscribe").put("channel", channel.name)
            .put("token", channel.token).toString()

    /** On the action thread: a lost connection that is still wanted is opened again later. */
    private fun reconnectLater(lost: WebSocket) {
        if (webSocket !== lost) {
            return
        }
        webSocket = null
        val wanted = config ?: return
        val delay = retryDelayMillis
        retryDelayMillis = minOf(delay * 2, MAX_RETRY_MILLIS)
        executor.schedule({
            val callback = errorCallback
            if (config === wanted && webSocket == null && callback != null) {
                connect(wanted, callback)
            }
        }, delay, TimeUnit.MILLISECONDS)
    }

    private fun send(text: String) {
        // Before connect there is no socket; open() sends the subscriptions once it exists.
        webSocket?.send(text)
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            executor.execute { retryDelayMillis = FIRST_RETRY_MILLIS }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = try {
                JSONObject(text)
            } catch (e: Exception) {
                errorCallback?.onSocketError("Malformed frame: " + e.message)
                return
            }
            val channel = channels[frame.optString("channel")] ?: return
            when (frame.optString("event")) {
                "subscribed" -> channel.subscriptionSuccessHandler()
                "error" -> channel.errorHandler()
                else -> if (frame.has("message")) {
                    channel.messageHandler(frame.get("message").toString())
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            executor.execute { reconnectLater(webSocket) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            executor.execute { reconnectLater(webSocket) }
            errorCallback?.onSocketError(t.toString())
        }
    }

    private companion object {
        const val FIRST_RETRY_MILLIS = 1000L
        const val MAX_RETRY_MILLIS = 30000L
    }
}

/** The shared socket that ChatSdk.init creates. */
object SocketHolder {
    @JvmField
    @Volatile
    var socket: ObraVan? = null
}

/** A step ObraVan runs on its action thread. */
abstract class SocketAction(protected val socket: ObraVan) {
    abstract fun run()
}

class CreateConnectionAction(
    socket: ObraVan,
    private val config: ChatSdk.ChatConfig,
    private val socketErrorCallback: SocketErrorCallback
) : SocketAction(socket) {
    override fun run() = socket.open(config, socketErrorCallback)
}

class SubscribeAction(socket: ObraVan, private val channel: ChatSdk.Channel) : SocketAction(socket) {
    override fun run() = socket.subscribe(channel)
}

class UnsubscribeAction(socket: ObraVan, private val channel: ChatSdk.Channel) : SocketAction(socket) {
    override fun run() = socket.unsubscribe(channel)
}

class CloseConnectionAction(socket: ObraVan) : SocketAction(socket) {
    override fun run() = socket.close()
}
