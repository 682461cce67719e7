package ui

import android.content.Context
import androidx.annotation.StringRes

/**
 * A message for the user that a view model hands to its screen, which resolves it to text.
 */
sealed class UiMessage {

    abstract fun getText(context: Context): String

    /** Text taken from a string resource. */
    data class StringResource(@StringRes val resId: Int) : UiMessage() {
        override fun getText(context: Context): String = context.getString(resId)
    }
}
