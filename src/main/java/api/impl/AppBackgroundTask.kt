/*
 * Builds a fresh notifier for each source with the task's date and invokes it inside runBlocking,
 * then does the same for each bridge, so the calling thread waits throughout.
 */
package api.impl

import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.api.plugin.contract.Source
import java.util.Date
import kotlinx.coroutines.runBlocking

internal class AppBackgroundTask(
    private val sources: List<Source>,
    private val bridges: Set<RuntimeBridge>,
    private val date: Date
) : () -> Unit {

    override fun invoke() = dispatchBackgroundWork()

    private fun dispatchBackgroundWork() {
        // Each notifier runs to completion before the next one starts.
        sources.forEach { source ->
            runBlocking {
                ForegroundSourceNotifier(source, date).invoke()
            }
        }

        // Bridge notifiers start only after every source notifier has returned; an empty list or
        // set just skips its stage.
        bridges.forEach { bridge ->
            runBlocking {
                ForegroundBridgeNotifier(bridge, date).invoke()
            }
        }
    }

}
