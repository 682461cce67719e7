/*
 * Hands the field's full text to the callback after every edit, via a TextWatcherAdapter
 * overriding only afterTextChanged.
 */
@file:JvmName("EditTextKt")

package app.email

import android.text.Editable
import android.widget.EditText

import app.ui2.TextWatcherAdapter

fun EditText.bindTextChanges(onChangeText: (String) -> Unit) {
    addTextChangedListener(object : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable?) {
            // A null Editable becomes the string "null".
            onChangeText.invoke(editable.toString())
        }
    })
}
