/*
 * Builds and shows the rich editor's insert/edit hyperlink dialog and converts file-scheme URLs to
 * http. showHyperlinkDialog inflates the layout and marks the URL field as mandatory, both on
 * screen and for accessibility. It then shows the dialog, prefills both fields and ties the OK
 * button's enabled state to the URL field. On OK the link text and the scheme-fixed URL go to the
 * LinkInputListener; Cancel only cancels the dialog.
 */
package editor

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui2.onTextChanged
import app.ui2.readDisabledButtonAlpha
import com.freshchat.agent.android.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import richeditor.EditorColorIds
import richeditor.EditorLayoutIds
import richeditor.EditorStyleId

/** Replaces a leading "file" scheme with "http:"; other urls are returned unchanged. */
fun String.fixUrlScheme(): String {
    val url = this
    return url.split(":").toTypedArray().let { if (it.isNotEmpty() && it[0] == "file") { it[0] = "http:"; it.joinToString("") } else url }
}

/**
 * isNew only chooses the dialog title; a non-null link prefills the URL field after its scheme is
 * fixed.
 */
fun showHyperlinkDialog(context: Context, selectedContent: String, link: String?, isNew: Boolean, hyperlinkSelectionListener: LinkInputListener) {
    val view = LayoutInflater.from(context).inflate(EditorLayoutIds.hyperlinkDialog, null, false)
    val hyperLinkTextContent: EditText = view.findViewById(R.id.link_text_input_id)
    val hyperLink: EditText = view.findViewById(R.id.link_url_input_id)
    val labelView: TextView = view.findViewById(R.id.link_label_id)

    with(labelView) {
        val label: SpannableStringBuilder = SpannableStringBuilder(context.getString(R.string.editor_hyperlink_label))
        val asterisk = SpannableString("*")
        // Only the asterisk gets the color span; it is appended to the label text after a space.
        asterisk.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, EditorColorIds.resourceId)), 0, asterisk.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        label.append(" ").append(asterisk)
        text = label
    }

    hyperLink.accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Replaces the node's text so that accessibility services describe the URL field as
            // mandatory.
            info.text = "Mandatory field"
        }
    }

    val hyperLinkDialog = MaterialAlertDialogBuilder(context, EditorStyleId.resourceId)
        .setTitle(if (isNew) R.string.editor_insert_link_title else R.string.editor_edit_link_title)
        .setView(view)
        .setPositiveButton(R.string.editor_ok_button) { dialog: DialogInterface, _: Int ->
            hyperlinkSelectionListener.onLinkEntered(hyperLinkTextContent.text.let { it.toString() }, hyperLink.text.toString().fixUrlScheme())
        }
        .setNegativeButton(R.string.editor_cancel_button) { dialog, _ -> dialog.cancel() }
        .show()

    link?.let {hyperLink.setText(it.fixUrlScheme())}
    hyperLinkTextContent.setText(selectedContent)
    // Moves the cursor to the end of the prefilled text.
    hyperLinkTextContent.setSelection(selectedContent.length)
    // The positive button stays disabled while the link field is empty.
    hyperLinkTextContent.onTextChanged {
        // Editing the link text also checks the URL field again, so the button follows the URL
        // whichever field changes; getButton returns the button here because show() has already
        // run.
        hyperLinkDialog.getButton(DialogInterface.BUTTON_POSITIVE).let {
            if (hyperLink.text.isNullOrEmpty()) {
                it.alpha = readDisabledButtonAlpha(context)
                it.isEnabled = false
            } else {
                it.alpha = 1.0f
                it.isEnabled = true
            }
        }
    }

    hyperLink.onTextChanged { enteredUrl ->
        hyperLinkDialog.getButton(DialogInterface.BUTTON_POSITIVE).let {
            // This check uses the new text passed to the callback rather than reading the field
            // again.
            if (enteredUrl.isEmpty()) {
                it.alpha = readDisabledButtonAlpha(context)
                it.isEnabled = false
            } else {
                it.alpha = 1.0f
                it.isEnabled = true
            }
        }
    }

}
