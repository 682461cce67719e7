/*
 * Builds a pageview tracking message from the environment state, session, pageview info and the
 * api's application, device and library details. It then hands the message to the api's data store
 * sender with the env id, user id, session id, date and optional callback. The message id is the
 * pageview id, and the pageview field holds an empty proto. All work happens when the instance is
 * invoked; the constructor only stores its inputs.
 */
package api.impl

import com.google.protobuf.Empty
import com.google.protobuf.Timestamp
import event.EventCallback
import io.heap.core.common.proto.CommonProtos.PageviewInfo
import io.heap.core.common.proto.CommonProtos.SessionInfo
import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState
import io.heap.core.common.proto.TrackProtos.Message
import java.util.Date
import library.LibraryInfoHolder
import util.ProtoConverters

internal class PageviewMessageSender(
    private val api: ApiImpl,
    private val state: EnvironmentState,
    private val sessionInfo: SessionInfo,
    private val date: Date,
    private val callback: EventCallback?,
    private val pageviewInfo: PageviewInfo,
    private val libraryInfo: LibraryInfoHolder?
) : () -> Unit {

    override fun invoke() = buildAndSendMessage()

    private fun buildAndSendMessage() {
        val trackingSender = api.dataStoreSdkOperations

        // These values are passed to the sender as separate arguments and match what is set on the
        // message.
        val envId = state.envId
        val identity = state.userId
        val sessionId = sessionInfo.id
        // The builder itself is handed to the sender, not a built message.
        val message = Message.newBuilder().apply {
            setId(
                pageviewInfo.id
            )
            setEnvId(state.envId)
            setUserId(state.userId)
            setTime(
                ProtoConverters.toTimestamp(Timestamp.newBuilder(), date)
            )
            setApplication(api.infoBuilder.applicationInfo())
            setDevice(api.infoBuilder.deviceInfo())
            setBaseLibrary(api.infoBuilder.baseLibraryInfo())
            // The source library field is set only when a holder is given and its info() returns
            // non-null.
            libraryInfo?.info()?.let {
                setSourceLibrary(it)
            }
            setSessionInfo(sessionInfo)
            setPageviewInfo(pageviewInfo)
            putAllProperties(
                ProtoConverters.toValueMap(state.propertiesMap)
            )
            setPageview(Empty.getDefaultInstance())
        }

        trackingSender.sendMessage(
            envId,
            identity,
            sessionId,
            date,
            message,
            callback
        )
    }
}
