/*
 * Starts recording on the source held in a map entry with the current options, then sends it
 * foreground notifications at the given date.
 */
package api.impl

import activity.ActivityInfo
import io.heap.core.api.plugin.contract.Source
import java.util.Date
import session.OptionsProvider
import session.SessionState

suspend fun SourceStartCoroutine(
    it: Map.Entry<String, Source>,
    optionsSupplier: OptionsProvider,
    sessionState: SessionState,
    replay: Boolean,
    date: Date,
    activity: ActivityInfo?
) {
    with(it.value) {
        onStartRecording(optionsSupplier.options())
        // If the session has already ended, the source records but gets no foreground callbacks.
        if (sessionState.hasEnded()) return@with
        if (replay) onApplicationForegrounded(date)
        if (activity != null) onActivityForegrounded(activity, date)
    }
}
