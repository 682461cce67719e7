/*
 * Adapts an EventFilter.Factory into a no-argument function that calls create() on every
 * invocation.
 */
package api.impl

import app.heap.EventFilter
import kotlin.jvm.internal.Lambda

internal class EventFilterSupplier(
    private val factory: EventFilter.Factory,
) : Lambda<EventFilter>(0), () -> EventFilter {
    override fun invoke(): EventFilter {
        return factory.create()
    }
}
