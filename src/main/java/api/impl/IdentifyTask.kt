/*
 * Task that, when invoked, sends the environment's id, user id and identity to the SDK data store
 * as session info.
 */
package api.impl

import io.heap.core.common.proto.EnvironmentStateProtos.EnvironmentState

class IdentifyTask(
    private val heapApi: HeapApiImpl, private val environment: EnvironmentState
) : () -> Unit {
    override fun invoke() {

        val dataStoreSdkOperations = heapApi.dataStoreSdkOperations

        dataStoreSdkOperations.sendSessionInfo(
            environment.envId,
            environment.userId,
            environment.identity
        )
    }
}
