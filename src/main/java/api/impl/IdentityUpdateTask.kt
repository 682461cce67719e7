/*
 * Task that sends the environment's identity with the given date to the SDK data store.
 */
package api.impl

import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState
import java.util.Date

class IdentityUpdateTask(
    private val heapApi: HeapApiImpl, private val environment: EnvironmentState, private val date: Date
) : () -> Unit {
    override fun invoke() {

        val dataStoreSdkOperations = heapApi.dataStoreSdkOperations

        // An empty identity string is passed to sendIdentity as null, and any other value as is.
        dataStoreSdkOperations.sendIdentity(
            environment.envId,
            environment.userId,
            environment.identity.let { if (it.isEmpty()) null else it },
            date
        )
    }
}
