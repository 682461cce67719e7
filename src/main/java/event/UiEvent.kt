package event

import android.content.Context
import androidx.annotation.StringRes

/**
 * A one-off message for the screen to show; data gives its text.
 */
sealed class UiEvent {

    abstract fun data(context: Context): String

    class ShowError(@StringRes val messageRes: Int) : UiEvent() {
        override fun data(context: Context): String = context.getString(messageRes)
    }
}
