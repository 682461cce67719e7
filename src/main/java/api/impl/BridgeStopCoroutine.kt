/*
 * Suspending wrapper that tells one runtime bridge to stop recording.
 */
package api.impl

import io.heap.core.api.plugin.contract.RuntimeBridge

suspend fun BridgeStopCoroutine(it: RuntimeBridge) {
    it.onStopRecording()
}
