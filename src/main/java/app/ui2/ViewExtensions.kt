/*
 * Converts dp to pixels, reads a dimension resource as a float, and wraps visibility and text
 * listening in plain booleans and strings.
 */
@file:JvmName("ViewExtensionsKt")

package app.ui2

import android.content.Context
import android.text.Editable
import android.util.TypedValue
import android.view.View
import android.widget.EditText

/**
 * Extension functions for views and contexts.
 */

fun Context.dpToPx(dp: Int): Float {
	val displayMetrics = resources.displayMetrics
	// At density 2.0, 8 dp gives 16.0 px.
	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics)
}

fun readDisabledButtonAlpha(context: Context): Float {
	val value = TypedValue()
	// True resolves resource references down to the final value.
	context.resources.getValue(DimenIds.disabledButtonAlpha, value, true)
	return value.float
}

fun View.isVisible(): Boolean {
	return visibility == View.VISIBLE
}

fun EditText.onTextChanged(onChangeText: (String) -> Unit) {
	addTextChangedListener(object : TextWatcherAdapter() {
		override fun afterTextChanged(s: Editable?) {
			onChangeText.invoke(s.toString())
		}
	})
}

fun View.setVisible(isVisible: Boolean) {
	// False means GONE, so the view also leaves the layout.
	visibility = if (isVisible) View.VISIBLE else View.GONE
}
