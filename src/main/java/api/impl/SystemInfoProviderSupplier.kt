/*
 * Supplies a SystemInfoProvider on demand by calling the wrapped factory's create() each time the
 * function is invoked.
 */
package api.impl

import app.heap.SystemInfoProvider
import kotlin.jvm.internal.Lambda

internal class SystemInfoProviderSupplier(
    private val factory: SystemInfoProvider.Factory,
) : Lambda<SystemInfoProvider>(0), () -> SystemInfoProvider {
    override fun invoke(): SystemInfoProvider {
        return factory.create()
    }
}
