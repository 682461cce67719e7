/*
 * A no-argument action that clears device identifiers from the API's info builder when the given
 * Options ask for it.
 */
package api.impl

import io.heap.core.Options
import kotlin.jvm.internal.Lambda

internal class OptionsApplyAction(
    private val options: Options,
    private val api: CoreApiImpl,
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() = applyOptions()

    private fun applyOptions() {
        // Each flag is checked on its own, so setting both clears both identifiers.
        if (options.disableAdvertiserIdCapture) api.getInfoBuilderOf().clearAdvertiserId()
        if (options.disableAndroidIdCapture) api.getInfoBuilderOf().clearAndroidId()
    }
}
