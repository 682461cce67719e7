/*
 * Reacts to a session state change by dispatching work in a fixed order. It notifies the session
 * listener, stops or starts recording on every source and bridge, and queues identity, pageview
 * and cleanup tasks on the persistence executor. It then records tracking data. Source and bridge
 * methods are suspend functions run through runBlocking, so the calling thread waits for each one
 * in turn. Tasks given to the persistence executor run whenever that executor schedules them.
 * Every branch and queued task uses the session state and snapshot read once at the start.
 */
package api.impl

import activity.ActivityInfo
import callback.EventCallback
import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import java.util.Date
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.runBlocking
import logging.Logger
import page.PageSource
import session.SessionProvider
import tracking.Tracker

internal class RecordingTransitionAction(
    private val sessionProvider: SessionProvider,
    private val callback: EventCallback?,
    private val sources: Map<String, Source>,
    private val bridges: List<RuntimeBridge>,
    private val api: CoreApiImpl,
    private val date: Date,
    private val isInitialStart: Boolean,
    private val activityInfo: ActivityInfo,
    private val pageSource: PageSource?,
) : Lambda<Unit>(0), () -> Unit {

    override operator fun invoke() = runRecordingTransitions()

    private fun runRecordingTransitions() {
        // Reading the state and snapshot once means the branches below and the queued tasks share
        // the same environment, session and pageview values.
        val sessionState = sessionProvider.getSessionState()
        val snapshot = sessionProvider.getSnapshot()
        val environmentState = snapshot.getEnvironment()
        val sessionInfo = environmentState.sessionInfo
        val lastPageviewInfo = environmentState.lastPageviewInfo
        val currentPageview = snapshot.getCurrentPageview()

        // With a null callback, this notification and every other callback-dependent task below
        // are skipped.
        callback?.let {
            api.getPersistenceExecutorOf().execute(SessionListenerNotifier(api, it))
        }

        // Stopping runs only when recording stopped without also starting. A state that both
        // stopped and started skips this block and is handled only by the start branch.
        if (sessionState.stoppedRecording() && !sessionState.startedRecording()) {
            sources.forEach { (name, source) ->
                runBlocking {
                    source.stopRecording()
                }
                Logger.log("Source $name has completed all work related to stopRecording.")
            }
            bridges.forEach { bridge ->
                runBlocking {
                    bridge.stopRecording()
                }
                Logger.log("Bridge of type ${bridge.javaClass.simpleName} has completed all work related to stopRecording.")
            }
        }

        // Identity update and identify are checked independently, so a state reporting both queues
        // both tasks, with the update queued first.
        if (sessionState.identityUpdated()) {
            api.getPersistenceExecutorOf().execute(IdentityUpdateTask(api, environmentState, date))
        }

        if (sessionState.identified()) {
            api.getPersistenceExecutorOf().execute(IdentifyTask(api, environmentState))
        }

        // Sources get startRecording before bridges, each blocking until done, with the same
        // snapshot, state, date and activity info.
        if (sessionState.startedRecording()) {
            sources.forEach { (name, source) ->
                runBlocking {
                    source.startRecording(snapshot, sessionState, isInitialStart, date, activityInfo)
                }
                Logger.log("Source $name has completed all work related to startRecording")
            }
            bridges.forEach { bridge ->
                runBlocking {
                    bridge.startRecording(snapshot, sessionState, isInitialStart, date, activityInfo)
                }
                Logger.log("Bridge of type ${bridge.javaClass.simpleName} has completed all work related to startRecording.")
            }
        }

        // For a new session, the pageview message is queued first and the integration is updated.
        // Every source and then every bridge initializes the session, and the integration is
        // updated again after that.
        if (sessionState.sessionStarted()) {
            callback?.let {
                api.getPersistenceExecutorOf().execute(PageviewMessageSender(api, environmentState, sessionInfo, date, it, lastPageviewInfo))
            }
            api.getIntegrationOf().update()
            sources.values.forEach { source ->
                runBlocking {
                    source.initializeSession(sessionInfo, date)
                }
            }
            bridges.forEach { bridge ->
                runBlocking {
                    bridge.initializeSession(sessionInfo, date)
                }
            }
            api.getIntegrationOf().update()
        }

        // An extended session only refreshes the integration.
        if (sessionState.sessionExtended()) {
            api.getIntegrationOf().update()
        }

        // A created pageview is tracked with the snapshot's current pageview, while a reused one
        // is tracked with the environment's last pageview info.
        if (sessionState.pageviewCreated()) {
            callback?.let {
                api.getPersistenceExecutorOf().execute(TrackMessageTask(api, environmentState, sessionInfo, date, it, currentPageview, pageSource))
            }
        }

        if (sessionState.pageviewReused()) {
            callback?.let {
                api.getPersistenceExecutorOf().execute(PageviewTrackTask(api, environmentState, sessionInfo, date, it, lastPageviewInfo))
            }
        }

        // For a recording start, stale entry cleanup is queued after all the tasks above.
        if (sessionState.startedRecording()) {
            api.getPersistenceExecutorOf().execute(StaleEntryRemover(api, environmentState, sessionInfo, date))
        }

        // Tracker.record runs directly on this thread, after the dispatching above, for either a
        // new session or an identify.
        if (sessionState.sessionStarted() || sessionState.identified()) {
            Tracker.record(environmentState, date)
        }
    }
}
