/*
 * Coordinates the public tracking API with the environment state and the registered sources and
 * runtime bridges. Each state-changing call runs under one fair lock, asks EnvironmentManager for
 * an UpdateResults, and submits that result to sourceCallbacksExecutor so sources and bridges hear
 * about it off the calling path. A result that changed the session goes through
 * processUpdateResults, which builds an EventCallback and runs the sync pipeline on it first;
 * other results are dispatched with no callback. startRecording registers app-visibility and
 * activity listeners, and turning tracking off removes them.
 */
package api.impl

import api.contract.ActivityInfo
import api.contract.AppVisibilityListener
import api.contract.HeapApi
import app.heap.EnvironmentStore
import app.heap.EnvironmentStore.EnvironmentStoreFactory
import app.heap.EventDatabase
import app.heap.EventDatabase.EventDatabaseFactory
import app.heap.EventFilter
import app.heap.EventFilter.EventFilterFactory
import app.heap.SessionQuery
import app.heap.SessionQuery.SessionQueryFactory
import app.heap.SystemInfoProvider
import app.heap.SystemInfoProvider.SystemInfoProviderFactory
import app.heap.TrackingSender
import app.heap.TrackingSender.TrackingSenderFactory
import app.heap.UploadDecider.UploadDeciderFactory
import component.Component
import environment.EnvironmentManager
import environment.state.OptionsProvider
import environment.state.UpdateResults
import integration.ContentsquareIntegrationProvider
import io.heap.core.Options
import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import io.heap.core.common.proto.CommonProtos.LibraryInfo
import io.heap.core.common.proto.CommonProtos.PageviewInfo
import io.heap.core.common.proto.CommonProtos.SessionInfo
import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState
import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.runBlocking
import logging.Logger
import monitor.ActivityLifecycleMonitor
import monitor.ActivityLifecycleMonitor.ActivityLifecycleListener
import monitor.AppVisibilityMonitor
import monitor.AppVisibilityMonitor.AppVisibilityState
import pageview.Pageview
import pageview.PageviewProperties
import pageview.PageviewSource
import sources.StateManager
import transform.EventCallback
import transform.TransformPipeline
import transition.TransitionCallbacks
import transition.TransitionTracker
import util.CallRecordingViewModel
import util.sanitizeProperties

/**
 * Implements both HeapApi and TransitionTracker, so component transitions and pageviews share the
 * same lock and environment state. The factory parameters are held only by the lazy delegates
 * below, so no service is built during construction.
 */
class HeapApiImpl(
    stateStoreServiceProvider: EnvironmentStoreFactory,
    dataStorePruneServiceProvider: SessionQueryFactory,
    dataStoreSdkOperationsProvider: TrackingSenderFactory,
    dataStoreUploaderOperationsProvider: EventDatabaseFactory,
    infoBuilderProvider: SystemInfoProviderFactory,
    private val dataUploaderServiceProvider: UploadDeciderFactory,
    uploadCoordinatorServiceProvider: EventFilterFactory,
    private val syncTransformPipeline: TransformPipeline,
    private val asyncTransformPipeline: TransformPipeline,
    private val contentsquareExternalIntegrationProvider: ContentsquareIntegrationProvider,
    private val sourceCallbacksExecutor: CallRecordingViewModel = CallRecordingViewModel(),
    private val persistenceExecutor: CallRecordingViewModel = CallRecordingViewModel(),
) : HeapApi, TransitionTracker {

    /**
     * Each service is created from its factory on first access, so only the calls that touch a
     * service pay for building it.
     */
    private val stateStoreService: EnvironmentStore by lazy(LazyStateStoreSupplier(stateStoreServiceProvider))
    private val dataStorePrune: SessionQuery by lazy(LazyConfigSupplier(dataStorePruneServiceProvider))
    private val dataStoreSdkOperations: TrackingSender by lazy(LazyBridgeSupplier(dataStoreSdkOperationsProvider))
    private val dataStoreUploaderOperations: EventDatabase by lazy(LazyAnalyticsSupplier(dataStoreUploaderOperationsProvider))
    private val infoBuilder: SystemInfoProvider by lazy(LazyInfoBuilderSupplier(infoBuilderProvider))
    private val uploadCoordinatorService: EventFilter by lazy(LazyUploadCoordinatorSupplier(uploadCoordinatorServiceProvider))
    /**
     * Owns currentState; code here treats OptionsProvider.EMPTY as "no environment loaded yet".
     */
    val environmentManager: EnvironmentManager by lazy { EnvironmentManager(stateStoreService, infoBuilder) }
    val stateManager: StateManager by lazy { StateManager(sourceCallbacksExecutor) }
    /**
     * Fair mode hands the lock to waiting threads roughly in arrival order, so a steady stream of
     * API calls does not starve an earlier caller.
     */
    private val lock = ReentrantLock(true)

    // Runs the block while holding the fair API lock.
    private fun <T> once(block: () -> T): T {
        // ReentrantLock lets the same thread take the lock again, so helpers called inside a
        // locked block can lock again without deadlocking.
        lock.withLock { return block() }
    }

    /**
     * Overrides nothing, so every callback keeps the interface's default behavior.
     */
    override val transitionCallbacks: TransitionCallbacks = object : TransitionCallbacks {}

    /**
     * Runs in two locked phases with the pageview lookup between them. First it rejects the call
     * or extends the session; then it processes the result and queues the transition message. For
     * example, two empty component lists log a message and return before the session is touched.
     */
    override fun trackComponentTransition(
        invisibleToVisibleComponents: List<Component>,
        visibleToInvisibleComponents: List<Component>,
        timestamp: Date,
        sourceInfo: PageviewSource?,
        pageview: Pageview?,
        components: List<Component>?
    ) {
        // A null from this block hits the elvis return and ends the whole method, so nothing is
        // queued for rejected calls.
        val updateResults = once {
            when {
                environmentManager.currentState == OptionsProvider.EMPTY -> {
                    Logger.info("Heap.trackComponentTransition was called before Heap.startRecording and the component transition event will not be recorded.")
                    null
                }
                invisibleToVisibleComponents.isEmpty() && visibleToInvisibleComponents.isEmpty() -> {
                    Logger.info("Invisible-to-visible and visible-to-invisible component lists are both empty. Ignoring call to Heap.trackComponentTransition.")
                    null
                }
                else -> environmentManager.extendSession(true, timestamp)
            }
        } ?: return

        val state: EnvironmentState = updateResults.current.environment
        val session: SessionInfo = state.activeSession
        val info: LibraryInfo? = sourceInfo?.libraryInfo
        // runBlocking holds the caller's thread until the resolver finishes. It runs outside the
        // lock, so other API calls can proceed meanwhile.
        val pageviewInfo: PageviewInfo = runBlocking { PageviewInfoResolver(updateResults, this@HeapApiImpl, pageview, sourceInfo, timestamp)() }
        once {
            // Unlike the other methods, this path always builds an EventCallback, even when the
            // session did not change. The message builder needs that callback.
            val eventCallback = processUpdateResults(updateResults, timestamp)
            sourceCallbacksExecutor.submit(TransitionMessageBuilder(this@HeapApiImpl, state, timestamp, info, components, pageviewInfo, invisibleToVisibleComponents, visibleToInvisibleComponents, session, eventCallback))
        }
    }

    /**
     * Every result is dispatched exactly once: through processUpdateResults when the session
     * changed, otherwise directly with no callback.
     */
    override fun identify(identity: String, timestamp: Date) {
        once {
            environmentManager.identify(identity, timestamp)
                .also { if (it.changes.sessionChanged) processUpdateResults(it, timestamp) else dispatchUpdateResults(it, timestamp, null) }
        }
    }

    /**
     * Not locked; the bridge is added against whatever state is current at this moment.
     */
    override fun addRuntimeBridge(bridge: RuntimeBridge) {
        stateManager.addRuntimeBridge(bridge, environmentManager.currentState)
    }

    /**
     * Does nothing but log while no environment is loaded. Otherwise the properties are sanitized
     * and written asynchronously, one addUserProperty per entry.
     */
    override fun setUserProperties(properties: Map<String, Any>) {
        once {
            when (environmentManager.currentState) {
                OptionsProvider.EMPTY -> Logger.info("No current environment loaded. User properties will not be added.")
                else -> {
                    val map = sanitizeProperties(properties)
                    // Captured before submitting, so the writes use the environment and user of
                    // this call even if identify changes the user before the task runs.
                    val currentState = environmentManager.currentState
                    sourceCallbacksExecutor.submit {
                        for ((key, value) in map) {
                            dataStoreSdkOperations.addUserProperty(currentState.environment.envId, currentState.environment.userId, key, value)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the manager reports that no pageview was created. A session change first
     * notifies the Contentsquare integration and then processes and dispatches the result under
     * the same lock.
     */
    override fun trackPageview(
        properties: PageviewProperties,
        timestamp: Date,
        sourceInfo: PageviewSource?,
        bridge: RuntimeBridge?,
        payload: Any?
    ): Pageview? {
        val updateResults = once {
            // A source without a name is recorded as "(unnamed source)"; the log message below
            // falls back to "source" instead.
            environmentManager.trackPageview(properties.customProperties, properties.sourceProperties, properties.title, properties.componentName, properties.url, sourceInfo?.name ?: "(unnamed source)", timestamp).also {
                if (it.changes.sessionChanged) {
                    contentsquareExternalIntegrationProvider.onSessionChanged()
                    processUpdateResults(it, timestamp, sourceInfo)
                }
            }
        }

        // The returned Pageview pairs the updated active session and pageview state with the
        // caller's bridge, properties and payload.
        return if (!updateResults.changes.pageviewCreated) null
        else Pageview(updateResults.current.environment.activeSession, updateResults.current.pageview, sourceInfo?.libraryInfo, bridge, properties, payload).also {
            val sourceName = sourceInfo?.name ?: "source"
            Logger.info("Tracked pageview from $sourceName.")
            Logger.debug("Pageview = $it")
        }
    }

    /**
     * When recording starts, the options-apply action is submitted before the update dispatch.
     * After the lock is released, the upload coordinator is started with an upload decider built
     * for options.baseUri.
     */
    override fun startRecording(envId: String, options: Options, timestamp: Date) {
        once {
            environmentManager.startRecording(envId, options, timestamp)
                .also { 
                    if (it.changes.recordingStarted) sourceCallbacksExecutor.submit(OptionsApplyAction(options, this))
                    if (it.changes.sessionChanged) processUpdateResults(it, timestamp) else dispatchUpdateResults(it, timestamp, null)
                }
        }?.also { if (it.changes.recordingStarted) uploadCoordinatorService.start(envId, dataUploaderServiceProvider.create(infoBuilder, options.baseUri), dataStoreUploaderOperations, environmentManager) } ?: return
        // Both listeners are registered on every call that gets here, outside the lock.
        AppVisibilityMonitor.addListener(appVisibilityListener)
        ActivityLifecycleMonitor.addListener(activityLifecycleListener)
    }

    /**
     * Follows the same dispatch rule as identify. The visibility and activity listeners stay
     * registered; only setTrackingEnabled(false) removes them.
     */
    override fun stopRecording(timestamp: Date) {
        once {
            environmentManager.stopRecording(timestamp).also { if (it.changes.sessionChanged) processUpdateResults(it, timestamp) else dispatchUpdateResults(it, timestamp, null) }
        }
    }

    /**
     * Not locked; the name is applied against the state current at call time.
     */
    override fun setEnvironmentName(name: String) = stateManager.setEnvironmentName(name, environmentManager.currentState)

    /**
     * The change is stamped with the current time and dispatched with no callback. Turning
     * tracking back on does not re-register the listeners here; startRecording does that.
     */
    override fun setTrackingEnabled(enabled: Boolean) {
        once { environmentManager.setTrackingEnabled(enabled).also { dispatchUpdateResults(it, Date(), null) } }

        if (!enabled) {
            AppVisibilityMonitor.removeListener(appVisibilityListener)
            ActivityLifecycleMonitor.removeListener(activityLifecycleListener)
        }
    }

    /**
     * Not locked; the source is added against the state current at call time, and timestamp is
     * passed through unchanged.
     */
    override fun addSource(source: Source, isDefault: Boolean, timestamp: Date) {
        stateManager.addSource(source, isDefault, timestamp, environmentManager.currentState)
    }

    override fun removeRuntimeBridge(bridge: RuntimeBridge, timestamp: Date) {
        stateManager.removeRuntimeBridge(bridge, timestamp, environmentManager.currentState)
    }

    /**
     * Copies the source values into a new list when the event arrives, so the queued task works on
     * the sources registered at that moment. The date is also fixed at event time, not when the
     * task runs.
     */
    private val appVisibilityListener = object : AppVisibilityListener {
        override fun onVisibilityStateChanged(state: AppVisibilityState) {
            val date = Date()

            val list = ArrayList(stateManager.sources.values)

            val set = stateManager.runtimeBridges

            when(state) {
                AppVisibilityState.VISIBILITY_STATE_APP_FOREGROUND -> sourceCallbacksExecutor.submit(AppVisibilityListenerTask(list, set, date))
                AppVisibilityState.VISIBILITY_STATE_APP_BACKGROUND -> sourceCallbacksExecutor.submit(AppBackgroundTask(list, set, date))
                else -> Logger.debug("SDK encountered an unknown app state.")
            }
            
        }
    }

    /**
     * Every activity change queues an ActivityForegroundTask with a fresh copy of the current
     * sources and the time of the change.
     */
    private val activityLifecycleListener = object : ActivityLifecycleListener {
        override fun onActivityChanged(activity: ActivityInfo) {
            val list = ArrayList(stateManager.sources.values)

            val set = stateManager.runtimeBridges

            val date = Date()
            sourceCallbacksExecutor.submit(ActivityForegroundTask(list, set, activity, date))
        }
    }

    /**
     * Builds an EventCallback keyed on environment id, user id, active session id and timestamp.
     * The sync pipeline runs on it before dispatch, and it is returned so callers can pass the
     * same callback on.
     */
    fun processUpdateResults(updateResults: UpdateResults, timestamp: Date, sourceInfo: PageviewSource? = null): EventCallback {
        val environment = updateResults.current.environment
        return EventCallback(environment.envId, environment.userId, environment.activeSession.id, timestamp).apply {
            syncTransformPipeline.process(this)
            dispatchUpdateResults(updateResults, timestamp, this, sourceInfo)
        }
    }

    /**
     * toMap and toList take copies at dispatch time, so sources or bridges added or removed later
     * do not change what this queued dispatch delivers.
     */
    fun dispatchUpdateResults(updateResults: UpdateResults, timestamp: Date, eventCallback: EventCallback?, sourceInfo: PageviewSource? = null) {
        dispatchUpdateResultsWithSources(updateResults, timestamp,
            stateManager.sources.toMap(),
            stateManager.runtimeBridges.toList(),
            eventCallback, sourceInfo)
    }

    /**
     * The activity and visibility defaults are read when this method is called, not when the
     * queued RecordingTransitionAction runs.
     */
    fun dispatchUpdateResultsWithSources(
        updateResults: UpdateResults,
        timestamp: Date,
        currentSources: Map<String, Source>,
        currentRuntimeBridges: List<RuntimeBridge>,
        eventCallback: EventCallback?,
        sourceInfo: PageviewSource? = null,
        activity: ActivityInfo? = ActivityLifecycleMonitor.currentActivity,
        appVisible: Boolean = AppVisibilityMonitor.isAppVisible
    ) {
        sourceCallbacksExecutor.submit(
            RecordingTransitionAction(
                updateResults,
                eventCallback,
                currentSources,
                currentRuntimeBridges,
                this,
                timestamp,
                appVisible,
                activity,
                sourceInfo)
        )
    }

}
