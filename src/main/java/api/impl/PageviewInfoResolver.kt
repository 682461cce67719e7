/*
 * A suspending helper that builds PageviewInfo by passing the session provider's current snapshot,
 * the API's state manager and the page source's name to PageviewRepository.resolve.
 */
package api.impl

import io.heap.core.common.proto.CommonProtos.PageviewInfo
import java.util.Date
import page.PageRequest
import page.PageSource
import pageview.PageviewRepository
import session.SessionProvider

internal suspend fun resolvePageviewInfo(
    sessionProvider: SessionProvider,
    api: CoreApiImpl,
    pageRequest: PageRequest,
    pageSource: PageSource?,
    date: Date
): PageviewInfo {
    val snapshot = sessionProvider.getSnapshot()
    val stateManager = api.getStateManager()
    // A null page source gives a null source name.
    val sourceName = pageSource?.getSourceName()
    return PageviewRepository.resolve(snapshot, stateManager, pageRequest, sourceName, date)
}
