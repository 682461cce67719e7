/*
 * Tells the source held in a map entry to stop recording.
 */
package api.impl

import io.heap.core.api.plugin.contract.Source

suspend fun SourceStopCoroutine(it: Map.Entry<String, Source>) {
    it.value.onStopRecording()
}
