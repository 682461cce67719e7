/*
 * Sends a prepared component transition message through the data store operations. The message is
 * addressed by the environment and user IDs from the captured state and by the session ID. After
 * sending, it is logged lazily.
 */
package api.impl

import callback.EventCallback
import io.heap.core.common.proto.CommonProtos.SessionInfo
import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState
import io.heap.core.common.proto.TrackProtos
import java.util.Date
import kotlin.jvm.internal.Lambda
import logging.Logger

internal class TransitionEventSender(
    private val api: CoreApiImpl,
    private val environmentState: EnvironmentState,
    private val session: SessionInfo,
    private val date: Date,
    private val transitionEvent: TrackProtos.Message.Builder,
    private val callback: EventCallback,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = sendTransitionEvent()

    private fun sendTransitionEvent() {
        val trackingSender = api.getDataStoreSdkOperationsOf()
        val envId = environmentState.envId
        val userId = environmentState.userId
        // The session ID comes from the separately passed session, not from the environment
        // state's own session info.
        val sessionId = session.id
        trackingSender.sendMessage(envId, userId, sessionId, date, transitionEvent, callback)
        // Passing a supplier lets the logger put off calling build() on the shared builder until
        // the text is needed.
        Logger.logLazy(messageProvider = TransitionLogMessageSupplier(transitionEvent))
    }
}
