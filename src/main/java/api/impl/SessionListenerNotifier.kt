/*
 * When invoked, passes the optional callback to the api's asyncTransformPipeline process call,
 * doing nothing else.
 */
package api.impl

import event.EventCallback

internal class SessionListenerNotifier(
    private val api: ApiImpl,
    private val callback: EventCallback?
) : () -> Unit {
    override fun invoke() = sendToTracker()

    private fun sendToTracker() {
        api.asyncTransformPipeline.process(callback)
    }
}
