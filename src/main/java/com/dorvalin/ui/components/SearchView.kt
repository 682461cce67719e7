/*
 * A search field component that inflates its layout, applies styled attributes in init and then
 * wires listeners that forward user actions to nullable callbacks, each skipped while unset. Text
 * edits toggle the clear icon and run onSearchQuery, and the size of the list it returns drives
 * onEmptyResults. Gaining focus calls onSearchStarted, the IME done action calls onSearchDone and
 * the back icon calls onBackPressed. The focus property pairs focus changes with showing or hiding
 * the soft keyboard.
 */
package com.dorvalin.ui.components

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui2.ImageIds
import app.ui2.StringIds
import app.ui2.TextWatcherAdapter
import androidx.core.view.isVisible
import com.freshchat.agent.android.R
import databinding.SearchViewBinding
import timber.log.Timber

class SearchView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

  var onEmptyResults: ((isEmpty: Boolean) -> Unit)? = null

  var onSearchStarted: (() -> Unit)? = null

  var onSearchDone: (() -> Unit)? = null

  var onBackPressed: (() -> Unit)? = null

  // Only whether the returned list is empty is used; its elements are never read.
  var onSearchQuery: ((query: String) -> List<*>)? = null

  // Declared above init, so it is inflated before init runs, because Kotlin runs initializers and
  // init blocks in declaration order.
  private val binding = SearchViewBinding.inflate(LayoutInflater.from(context), this)

  private val textWatcher =
    object : TextWatcherAdapter() {
      override fun afterTextChanged(editable: Editable?) {
        if (editable != null) {
          val sequence = editable.toString()

          binding.clearIcon.visibility = if (sequence.isEmpty()) View.GONE else View.VISIBLE

          // With onSearchQuery unset the safe-call chain stops, so onEmptyResults is not called; a
          // query returning an empty list gives onEmptyResults(true).
          onSearchQuery?.invoke(sequence)?.isEmpty()?.let { isEmpty -> onEmptyResults?.invoke(isEmpty) }
        }
      }
    }

  var hint: CharSequence
    get() = binding.search.hint
    set(value) {
      binding.search.hint = value
    }

  fun setHint(@StringRes hint: Int) {
    binding.search.setHint(hint)
  }

  var backEnabled: Boolean
    get() = binding.backIcon.isVisible
    set(value) {
      // The search and back icons are kept mutually exclusive, and the getter reads only the back
      // icon's visibility.
      binding.searchIcon.isVisible = !value
      binding.backIcon.isVisible = value
    }

  var focus: Boolean
    get() = binding.search.hasFocus()
    set(value) {
      if (value) {
        binding.search.requestFocus()
        // Focus is requested first so the field is focused when the keyboard is asked for it.
        showKeyboard(binding.search)
      } else {
        hideKeyboard(binding.search)
        binding.search.clearFocus()
      }
    }

  private fun handleFocusChange(
    view: View,
    hasFocus: Boolean,
  ) {
    // Mirrors focus into the view's selected state.
    isSelected = hasFocus

    if (hasFocus) {
      onSearchStarted?.invoke()
    }
  }

  private fun handleClearClick(view: View) {
    // Setting empty text fires afterTextChanged, which hides the clear icon and runs onSearchQuery
    // with "".
    binding.search.setText("")
  }

  private fun handleBackClick(view: View) {
    Timber.tag("SearchView").d("backPressed")
    onBackPressed?.invoke()
  }

  private fun handleEditorAction(
    view: TextView,
    actionId: Int,
    event: KeyEvent?,
  ): Boolean {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      onSearchDone?.invoke()
    }
    // Returning false reports the action as not consumed, so default editor handling still runs.
    return false
  }

  private fun hideKeyboard(view: View) {
    val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
  }

  private fun showKeyboard(view: View) {
    val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
  }

  init {
    background = ContextCompat.getDrawable(context, ImageIds.searchViewBackground)

    val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SearchViewComponent, 0, 0)
    try {
      backEnabled = typedArray.getBoolean(R.styleable.SearchViewComponent_backEnabled, false)

      // The dimension is truncated to whole pixels, and 0 means the layout's own margin is kept,
      // so an explicit 0 cannot override it.
      typedArray.getDimension(R.styleable.SearchViewComponent_clearIconMarginEnd, 0f).toInt().let { marginEnd ->
        if (marginEnd != 0) {
          val params = binding.clearIcon.layoutParams as ConstraintLayout.LayoutParams
          params.marginEnd = marginEnd
          binding.clearIcon.layoutParams = params
        }
      }

      // Falls back to StringIds.searchHint when the attribute is absent.
      hint =
        context.getString(
          typedArray.getResourceId(R.styleable.SearchViewComponent_android_hint, StringIds.searchHint),
        )
    } finally {
      // Recycled in finally so the typed array is released even if reading an attribute throws.
      typedArray.recycle()
    }

    // Listeners are attached after the attributes are applied, so setup in init does not trigger
    // them.
    binding.search.addTextChangedListener(textWatcher)
    binding.search.setOnFocusChangeListener(::handleFocusChange)
    binding.clearIcon.setOnClickListener(::handleClearClick)
    binding.backIcon.setOnClickListener(::handleBackClick)
    binding.search.setOnEditorActionListener(::handleEditorAction)
  }
}
