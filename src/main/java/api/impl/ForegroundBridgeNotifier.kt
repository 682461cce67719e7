package api.impl

import io.heap.core.api.plugin.contract.RuntimeBridge
import java.util.Date

// Tells a runtime bridge that the app came to the foreground.
internal class ForegroundBridgeNotifier(val bridge: RuntimeBridge, val date: Date) {
    suspend operator fun invoke() {
        bridge.onApplicationForegrounded(date)
    }
}
