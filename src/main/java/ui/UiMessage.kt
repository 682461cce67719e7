package ui

import androidx.annotation.StringRes

/**
 * A message for the user that a view model hands to its screen, which resolves it to text.
 */
sealed class UiMessage {

    /** Text taken from a string resource. */
    data class StringResource(@StringRes val resId: Int) : UiMessage()
}
