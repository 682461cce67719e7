/*
 * Adapts the factory to a function; every call delegates to factory.create(), caching nothing.
 */
package api.impl

import app.heap.EventDatabase

internal class LazyAnalyticsSupplier(
    private val factory: EventDatabase.EventDatabaseFactory
) : () -> EventDatabase {
    override fun invoke(): EventDatabase =
        factory.create()
}
