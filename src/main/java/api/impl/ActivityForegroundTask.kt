/*
 * Calls onActivityForegrounded with the same activity info and date on every source in list order,
 * then on every bridge, so no bridge hears of the activity before all sources have.
 */
package api.impl

import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import java.util.Date
import kotlinx.coroutines.runBlocking
import model.ActivityInfo

internal class ActivityForegroundTask(
    private val sources: List<Source>,
    private val bridges: Set<RuntimeBridge>,
    private val activityInfo: ActivityInfo,
    private val date: Date
) : () -> Unit {
    override fun invoke() = dispatchForegroundWork()

    private fun dispatchForegroundWork() {
        // Tell all sources and bridges that an Activity has entered the foreground.
        sources.forEach { source ->
            runBlocking {
                // Each call runs in its own runBlocking, so one slow source delays every later
                // source and bridge.
                source.onActivityForegrounded(activityInfo, date)
            }
        }
        bridges.forEach { bridge ->
            runBlocking {
                bridge.onActivityForegrounded(activityInfo, date)
            }
        }
    }
}
