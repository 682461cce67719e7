/*
 * Assembles a component transition tracking message from the captured environment state, pageview,
 * components and library info. It then hands the message to the persistence executor wrapped in a
 * TransitionEventSender. The same date serves as the message timestamp and as the send date. The
 * unbuilt message builder is what gets passed on, so sending and logging both read it later.
 */
package api.impl

import callback.EventCallback
import com.google.protobuf.Timestamp
import component.ComponentInfo
import io.heap.core.common.proto.CommonProtos.LibraryInfo
import io.heap.core.common.proto.CommonProtos.PageviewInfo
import io.heap.core.common.proto.CommonProtos.SessionInfo
import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState
import io.heap.core.common.proto.TrackProtos
import java.util.Date
import kotlin.jvm.internal.Lambda
import util.DeviceIdProvider
import util.fromDate
import util.toPropertyValues
import visibility.AppVisibilityMonitor

internal class TransitionMessageBuilder(
    private val api: CoreApiImpl,
    private val environmentState: EnvironmentState,
    private val date: Date,
    private val libraryInfo: LibraryInfo?,
    private val components: List<ComponentInfo>?,
    private val pageviewInfo: PageviewInfo,
    private val fromComponents: List<ComponentInfo>,
    private val toComponents: List<ComponentInfo>,
    private val session: SessionInfo,
    private val callback: EventCallback,
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() = buildTransitionMessage()

    private fun buildTransitionMessage() {
        val message = TrackProtos.Message.newBuilder()
        val transitionEvent = TrackProtos.Event.newBuilder()
        val transitionMessage= TrackProtos.ComponentTransition.newBuilder()
        val timestamp = Timestamp.newBuilder()

        message.setId(DeviceIdProvider.provideId())
        message.setEnvId(environmentState.envId)
        message.setUserId(environmentState.userId)
        message.setTime(timestamp.fromDate(date))
        message.setApplication(api.getInfoBuilderOf().buildApplicationInfo())
        message.setDevice(api.getInfoBuilderOf().buildDeviceInfo())
        message.setBaseLibrary(api.getInfoBuilderOf().buildBaseLibraryInfo())
        // Library info and the component list are optional. A null library leaves that field
        // unset, and a null component list adds nothing.
        if (libraryInfo != null) message.setLibrary(libraryInfo)
        components?.map { it.toProto() }?.let { message.addAllComponents(it) }
        // Session info here comes from the environment state; the separate session argument is
        // used only when sending.
        message.setSessionInfo(environmentState.sessionInfo)
        message.setPageviewInfo(pageviewInfo)
        message.putAllProperties(environmentState.propertiesMap.toPropertyValues())

        // App visibility is read from AppVisibilityMonitor when the message is built, not at the
        // captured date.
        transitionEvent.setAppVisibility(AppVisibilityMonitor.getAppState().appVisibility)

        // From and to components are each converted in order, so an empty list leaves that field
        // empty.
        transitionMessage.addAllFromComponents(fromComponents.map { it.toProto() })
        transitionMessage.addAllToComponents(toComponents.map { it.toProto() })

        transitionEvent.setComponentTransition(transitionMessage.build())
        message.setEvent(transitionEvent.build())

        api.getPersistenceExecutorOf().execute(TransitionEventSender(api, environmentState, session, date, message, callback))
    }
}
