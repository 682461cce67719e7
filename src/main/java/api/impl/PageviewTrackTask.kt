/*
 * Task that records a pageview when invoked. It first sends the environment and active session to
 * the SDK data store, then sends one Message built from the environment, session, pageview and
 * device details. Both sends use the same env id, user id, session id, date and callback. The
 * environment, session, date and pageview are fixed when the task is built, so the task reflects
 * the state at that moment.
 */
package api.impl

import callback.EventCallback
import com.google.protobuf.Empty
import com.google.protobuf.Timestamp
import io.heap.core.common.proto.CommonProtos.PageviewInfo
import io.heap.core.common.proto.CommonProtos.SessionInfo
import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState
import io.heap.core.common.proto.TrackProtos.Message
import java.util.Date
import util.toProtoMap
import util.toTimestamp

class PageviewTrackTask(
    private val heapApi: HeapApiImpl,
    private val environment: EnvironmentState,
    private val activeSession: SessionInfo,
    private val date: Date,
    private val callback: EventCallback,
    private val pageviewInfo: PageviewInfo
) : () -> Unit {

    override fun invoke() {
        // Sent before the message, with the full environment state and the active session as well
        // as its id.
        heapApi.dataStoreSdkOperations.sendEnvironment(
            environment,
            environment.userId,
            activeSession.id,
            date,
            activeSession,
            callback
        )
        heapApi.dataStoreSdkOperations.sendMessage(
            environment.envId,
            environment.userId,
            activeSession.id,
            date,
            Message.newBuilder().apply {
                deviceId = pageviewInfo.pageviewId
                environmentId = environment.envId
                userId = environment.userId
                timestamp = Timestamp.newBuilder().toTimestamp(date)
                bundleInfo = heapApi.infoBuilder.platformInfo()
                sdkVersionInfo = heapApi.infoBuilder.sdkInfo()
                deviceInfo = heapApi.infoBuilder.deviceInfo()
                sessionInfo = activeSession
                pageview = pageviewInfo
                params = environment.propertiesMap.toProtoMap()
                // Sets pageviewTelemetry to the empty default instance, so the field carries no
                // data of its own.
                pageviewTelemetry = Empty.getDefaultInstance()
            },
            callback
        )
    }
}
