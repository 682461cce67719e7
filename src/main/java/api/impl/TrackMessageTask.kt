/*
 * Task that sends one tracked event to the SDK data store when invoked. The Message is built from
 * the environment, active session, pageview and date captured at construction. It also takes
 * device, platform and SDK details from the API's info builder. Its event records the app
 * visibility and a version change that carries the session's application info and the SDK version.
 */
package api.impl

import callback.EventCallback
import com.google.protobuf.Timestamp
import io.heap.core.common.proto.CommonProtos.PageviewInfo
import io.heap.core.common.proto.CommonProtos.SessionInfo
import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState
import io.heap.core.common.proto.TrackProtos.Event
import io.heap.core.common.proto.TrackProtos.Message
import io.heap.core.common.proto.TrackProtos.VersionChange
import java.util.Date
import session.SessionState
import util.DeviceIdProvider
import util.toProtoMap
import util.toTimestamp
import visibility.AppVisibilityMonitor

class TrackMessageTask(
    private val heapApi: HeapApiImpl,
    private val environment: EnvironmentState,
    private val activeSession: SessionInfo,
    private val date: Date,
    private val callback: EventCallback,
    private val pageviewInfo: PageviewInfo,
    private val sessionState: SessionState
) : () -> Unit {

    override fun invoke() {

        val dataStoreSdkOperations = heapApi.dataStoreSdkOperations
        dataStoreSdkOperations.sendMessage(
            environment.envId,
            environment.userId,
            activeSession.id,
            date,
            Message.newBuilder().apply {
                // The device id comes from the shared DeviceIdProvider, not from the pageview.
                deviceId = DeviceIdProvider.deviceId()
                environmentId = environment.envId
                userId = environment.userId
                timestamp = Timestamp.newBuilder().toTimestamp(date)
                bundleInfo = heapApi.infoBuilder.platformInfo()
                sdkVersionInfo = heapApi.infoBuilder.sdkInfo()
                deviceInfo = heapApi.infoBuilder.deviceInfo()
                sessionInfo = activeSession
                pageview = pageviewInfo
                params = environment.propertiesMap.toProtoMap()
                event = Event.newBuilder().apply {
                    // Visibility is read when the task runs, not when it was created, unlike the
                    // captured constructor values.
                    appVisibility = AppVisibilityMonitor.instance().appVisibility
                    versionChange = VersionChange.newBuilder().apply {
                        // where is set only when applicationInfo() returns non-null, and otherwise
                        // keeps its builder default.
                        sessionState.applicationInfo()?.let { where = it }
                        sdkVersionInfo = heapApi.infoBuilder.sdkInfo()
                    }.build()
                }.build()
            },
            callback
        )
    }
}
