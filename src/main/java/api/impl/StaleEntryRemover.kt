/*
 * Task that looks up stored entries for the environment, user and active session in a date range
 * before the given date, and drops each of them from the environment manager.
 */
package api.impl

import io.heap.core.common.proto.CommonProtos.SessionInfo
import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState
import java.util.Date
import util.shiftDate

class StaleEntryRemover(
    private val heapApi: HeapApiImpl,
    private val environment: EnvironmentState,
    private val activeSession: SessionInfo,
    private val date: Date
) : () -> Unit {

    override fun invoke() {
        val dataStorePruneService = heapApi.dataStorePruneService

        // Both bounds lie six days (518,400,000 ms) before the given date.
        val olderEntries = dataStorePruneService.getPairsBetween(
            environment.envId, environment.userId, activeSession.id,
            date.shiftDate(-518400000L), date.shiftDate(-518400000L)
        )
        // Each result is a pair, and only its first element is passed to remove.
        olderEntries.forEach {
            heapApi.environmentManager.remove(it.first)
        }
    }
}
