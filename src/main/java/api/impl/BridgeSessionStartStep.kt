/*
 * Tells one bridge a session started, passing the session id, date and current app visibility,
 * then reports the current activity, if one is tracked, as foregrounded with the same date.
 */
package api.impl

import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.common.proto.CommonProtos.SessionInfo
import java.util.Date
import lifecycle.AppVisibilityMonitor
import lifecycle.CurrentActivityTracker

internal suspend fun bridgeSessionStartStep(
    bridge: RuntimeBridge,
    session: SessionInfo,
    date: Date
) {
    bridge.onSessionStart(session.id, date, AppVisibilityMonitor.isAppVisible())
    CurrentActivityTracker.currentActivity()?.let { activityInfo ->
        bridge.onActivityForegrounded(activityInfo, date)
    }
}
