/*
 * Shows a dialog fragment only while the manager holds no fragment under that tag; Java calls it
 * as show.
 */
@file:JvmName("DialogFragmentKt")

package app.email

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

@JvmName("show")
fun DialogFragment.showSafely(fragmentManager: FragmentManager, tag: String) {
    if (fragmentManager.findFragmentByTag(tag) == null) {
        show(fragmentManager, tag)
    }
}
