/*
 * Adapts the factory to a function; every call delegates to factory.create(), caching nothing.
 */
package api.impl

import app.heap.SessionQuery

internal class LazyConfigSupplier(
    private val factory: SessionQuery.SessionQueryFactory
) : () -> SessionQuery {
    override fun invoke(): SessionQuery =
        factory.create()
}
