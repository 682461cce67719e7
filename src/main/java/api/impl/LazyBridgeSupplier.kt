/*
 * Adapts the factory to a function; every call delegates to factory.create(), caching nothing.
 */
package api.impl

import app.heap.TrackingSender

internal class LazyBridgeSupplier(
    private val factory: TrackingSender.TrackingSenderFactory
) : () -> TrackingSender {
    override fun invoke(): TrackingSender = factory.create()
}
