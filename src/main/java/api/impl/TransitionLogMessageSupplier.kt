/*
 * Produces a log line on demand by building the wrapped message builder and embedding its text
 * form.
 */
package api.impl

import io.heap.core.common.proto.TrackProtos
import kotlin.jvm.internal.Lambda

internal class TransitionLogMessageSupplier(
    private val message: TrackProtos.Message.Builder,
) : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return "Committed component transition event message:\n ${message.build()}"
    }
}
