/*
 * A compound view that collects email recipients as removable chips in a flexbox, fed by a
 * suggestion list. Picking a suggestion calls addEmailSuggestion, which adds a chip unless one
 * already shows the same name or address, clears the typed text and reports the addition through
 * chipAdded when type is set. Closing an enabled chip removes it and reports through chipDelete,
 * while disabled chips are dimmed and stay. Losing focus clears both the suggestion list and the
 * input, and the Done key is refused with a toast.
 */
package com.freshchat.agent.android.activity.email

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.freshchat.agent.android.R
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import databinding.EmailFieldBinding
import app.email.EmailSuggestion
import app.email.EmailSuggestionAdapter
import app.email.RecipientType
import app.ui2.setVisible

class EmailFieldView @JvmOverloads constructor(
  ctx: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(ctx, attrs, defStyleAttr) {

  var binding: EmailFieldBinding
  /**
   * Holds a string resource id, and null clears the label text.
   */
  var label: Int? = null
    set(value) {
      binding.label.text = value?.let { resources.getString(it) }
      field = value
    }

  var isExpandMode: Boolean = false
  var type: RecipientType? = null
  var chipAdded: ((suggestion: EmailSuggestion, type: RecipientType) -> Unit)? = null
  var chipDelete: ((suggestion: EmailSuggestion, type: RecipientType) -> Unit)? = null
  var canShowExpand: Boolean = false
    set(value) {
      binding.expand.setVisible(value)
      field = value
    }

  /**
   * Selecting a suggestion adds it as an enabled chip.
   */
  var emailSuggestionAdapter: EmailSuggestionAdapter = EmailSuggestionAdapter {
    addEmailSuggestion(emailSuggestion = it)
  }

  init {
    binding = EmailFieldBinding.inflate(LayoutInflater.from(context), this, true).apply {
      suggestions.adapter = emailSuggestionAdapter
      emailInput.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
        onFocusChanged(this, v, hasFocus)
      }

      emailInput.setOnEditorActionListener { v, actionId, event ->
        onEditorAction(v, actionId, event)
      }
    }
  }

  fun addEmailSuggestion(emailSuggestion: EmailSuggestion, isEnabled: Boolean = true) {
    val chipGroup = binding.emailGroup
    addChip(emailSuggestion, chipGroup, isEnabled)
    // The input is cleared even when the chip was rejected as a duplicate.
    binding.emailInput.text.clear()
  }

  private fun addChip(
    emailSuggestion: EmailSuggestion,
    chipGroup: FlexboxLayout,
    isEnabled: Boolean
  ) {

    // A chip showing "Ana" blocks a later suggestion named "Ana" even if its address differs,
    // because hasChip compares the text against both name and emailId.
    if (!hasChip(emailSuggestion, chipGroup)) {
      val chip = createChip(chipGroup)
      chip.apply {
        // Shows the name unless it is null or empty, in which case it shows the address.
        text = if (emailSuggestion.name.isNullOrEmpty()) {
          emailSuggestion.emailId
        } else emailSuggestion.name
        closeIcon = ContextCompat.getDrawable(context, R.drawable.ic_close_primary_24dp)
        isCloseIconVisible = true
        isClickable = false
        isCheckable = true
        if (!isEnabled) {
          alpha = 0.38f // Low opacity for disabled state
        }

        setOnCloseIconClickListener{
          removeChip(chipGroup, chip, it)
        }
        // Inserting at childCount - 1 keeps the group's last child after every chip, and on an
        // empty group the index is -1, which appends.
        chipGroup.addView(this, chipGroup.childCount - 1)
      }

      // The chip is added either way, but chipAdded is only invoked when type is non-null.
      type?.let {
        chipAdded?.invoke(emailSuggestion, it)
      }

      // Closing the chip goes through onChipCloseClicked, so disabled chips cannot be removed by
      // their close icon.
      chip.setOnCloseIconClickListener {
        onChipCloseClicked(isEnabled, chipGroup, chip, emailSuggestion, it)
      }
    } else {
      Toast.makeText(context, "Mail already added", Toast.LENGTH_SHORT).show()
    }

  }

  private fun Chip.removeChip(chipGroup: FlexboxLayout, thisApply: Chip, view: View) {
    chipGroup.removeView(thisApply)
  }

  private fun onChipCloseClicked(
    isEnabled: Boolean, chipGroup: FlexboxLayout, chip: Chip, emailSuggestion: EmailSuggestion,
    view: View
  ) {
    if (isEnabled) {
      chipGroup.removeView(chip)
      type?.let {
        chipDelete?.invoke(emailSuggestion, it)
      }
    }

  }

  /**
   * Returning true consumes the Done action so the keyboard does nothing further; any other action
   * returns false and keeps default handling.
   */
  private fun onEditorAction(v: TextView?, actionId: Int, key: KeyEvent?): Boolean {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      Toast.makeText(context, R.string.not_allowed, Toast.LENGTH_SHORT).show()
      return true
    }
    return false
  }

  /**
   * Only focus loss acts here; gaining focus changes nothing.
   */
  private fun onFocusChanged(emailBinding: EmailFieldBinding, v: View, hasFocus: Boolean) {
    if (!hasFocus) {
      emailSuggestionAdapter.submitList(emptyList())
      emailBinding.emailInput.text.clear()
    }
  }

  private fun hasChip(emailSuggestion: EmailSuggestion, chipGroup: FlexboxLayout): Boolean {
    for (i in 0 until chipGroup.childCount) {
      val child = chipGroup.getChildAt(i)
      if (child is Chip && (child.text.toString() == emailSuggestion.name || child.text.toString() == emailSuggestion.emailId)) {
        return true
      }
    }
    return false
  }

  /**
   * Inflated without attaching so addChip can choose the insert position.
   */
  private fun createChip(layout: FlexboxLayout): Chip {
    return LayoutInflater.from(layout.context)
      .inflate(R.layout.item_email_group_chip, layout, false) as Chip
  }
}
