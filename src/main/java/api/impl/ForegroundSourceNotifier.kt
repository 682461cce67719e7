package api.impl

import io.heap.core.api.plugin.contract.Source
import java.util.Date

// Tells a source that the app came to the foreground.
internal class ForegroundSourceNotifier(val source: Source, val date: Date) {
    suspend operator fun invoke() {
        source.onApplicationForegrounded(date)
    }
}
