/*
 * Tells one keyed source a session started, passing the session id, date and current app
 * visibility. It then logs completion under the key and forwards the current activity, if any, as
 * foregrounded.
 */
package api.impl

import io.heap.core.api.plugin.contract.Source
import io.heap.core.common.proto.CommonProtos.SessionInfo
import java.util.Date
import lifecycle.AppVisibilityMonitor
import lifecycle.CurrentActivityTracker
import logging.Logger

internal suspend fun sourceSessionStartStep(
    mutableEntry: Map.Entry<String, Source>,
    session: SessionInfo,
    date: Date
) {
    val (key, source) = mutableEntry
    source.onSessionStart(session.id, date, AppVisibilityMonitor.isAppVisible())
    Logger.log("Source $key has completed all work related to session initialization.")
    CurrentActivityTracker.currentActivity()?.let { activityInfo ->
        source.onActivityForegrounded(activityInfo, date)
    }
}
