/*
 * Starts recording on a runtime bridge with the current options, then sends it foreground
 * notifications at the given date.
 */
package api.impl

import activity.ActivityInfo
import io.heap.core.api.plugin.contract.RuntimeBridge
import java.util.Date
import session.OptionsProvider
import session.SessionState

suspend fun BridgeStartCoroutine(
    it: RuntimeBridge,
    optionsSupplier: OptionsProvider,
    sessionState: SessionState,
    replay: Boolean,
    date: Date,
    activity: ActivityInfo?
) = with(it) {
    onStartRecording(optionsSupplier.options())
    // An ended session still gets onStartRecording, but no foreground callbacks.
    if (sessionState.hasEnded()) return@with
    if (replay) onApplicationForegrounded(date)
    if (activity != null) onActivityForegrounded(activity, date)
}
