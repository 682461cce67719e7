/*
 * Calls onApplicationBackgrounded with the stored date on every source in list order, then on
 * every bridge in set iteration order, blocking in runBlocking until each suspend call returns.
 */
package api.impl

import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import java.util.Date
import kotlinx.coroutines.runBlocking

internal class AppVisibilityListenerTask(
    private val sources: List<Source>,
    private val bridges: Set<RuntimeBridge>,
    private val date: Date
) : () -> Unit {
    override fun invoke() = dispatchBackgroundWork()

    private fun dispatchBackgroundWork() {
        // Notify all of our sources that the app is being backgrounded.
        sources.forEach { source ->
            runBlocking {
                source.onApplicationBackgrounded(date)
            }
        }

        // Bridges start only after the last source call has finished.
        bridges.forEach { bridge ->
            runBlocking {
                bridge.onApplicationBackgrounded(date)
            }
        }
    }

}
