/*
 * Wraps an EnvironmentStore.Factory as a no-argument function that calls create() on each
 * invocation and returns the result.
 */
package api.impl

import app.heap.EnvironmentStore
import kotlin.jvm.internal.Lambda

internal class EnvironmentStoreSupplier(
    private val factory: EnvironmentStore.Factory,
) : Lambda<EnvironmentStore>(0), () -> EnvironmentStore {
    override fun invoke(): EnvironmentStore {
        return factory.create()
    }
}
