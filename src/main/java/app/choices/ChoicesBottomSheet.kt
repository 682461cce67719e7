/*
 * Shows a bottom sheet of choices loaded from a ChoicesProvider and reports the one the user taps.
 * newInstance stores the title and current value in the fragment arguments but sets the provider
 * and callback as plain fields. onCreate reads the arguments back, then onViewCreated builds the
 * adapter, loads the choices in a coroutine and wires the search box to filter them. Tapping a
 * choice calls the callback and then closes the sheet.
 */
package app.choices

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.ui2.StringIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch

class ChoicesBottomSheet : SearchableBottomSheet() {

    /**
     * displayValue is what is shown, searched and compared with the current value, while item
     * carries any payload back to the caller.
     */
    data class Choice(val displayValue: String, val item: Any?, val drawable: Drawable? = null)

    interface ChoicesProvider {
        suspend fun loadChoices(): List<Choice>
    }

    companion object {

        fun newInstance(
            title: String,
            currentValue: String?,
            options: ChoicesProvider,
            listener: (Choice) -> Unit
        ): BottomSheetDialogFragment {
            val fragment = ChoicesBottomSheet()
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            args.putString(EXTRA_CURRENT_VALUE, currentValue)
            fragment.arguments = args
            // The callback and provider live only in fields, so only an instance built by this
            // method has them; a fragment recreated from saved state gets neither.
            fragment.listener = listener
            fragment.options = options
            return fragment
        }

        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_CURRENT_VALUE = "EXTRA_CURRENT_VALUE"
    }

    private lateinit var options : ChoicesProvider
    private var listener: ((Choice) -> Unit)? = null

    private var currentValue: String? = null

    private lateinit var _title : String

    override val title: String
        get() = _title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The non-null assertion relies on a title having been stored, which newInstance
            // always does.
            _title = it.getString(EXTRA_TITLE)!!
            currentValue = it.getString(EXTRA_CURRENT_VALUE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val listener = listener
        // With no callback a selection could not be reported, so the sheet closes straight away.
        if (listener == null) {
            dismiss()
            return
        }

        adapter = ChoicesAdapter(requireContext()) {
            this.listener?.invoke(it)
            dismiss()
        }
        recyclerView.adapter = adapter

        lifecycleScope.launch {
            val choices = options.loadChoices()
            (adapter as ChoicesAdapter).submitList(choices.map { ChoicesAdapter.Item(it, it.displayValue == currentValue) })
            // The search box appears only for more than ten choices: 10 keeps it hidden, 11 shows
            // it.
            searchView.isVisible = choices.size > 10
            searchView.setHint(StringIds.searchHint)

            // Filtering is a case-insensitive substring match on displayValue, so the query "ap"
            // keeps "Apple"; the current value is marked again on each pass, and the filtered
            // items are returned to the search view.
            this@ChoicesBottomSheet.searchView.onSearchQuery = { query ->
                val filteredChoices = choices.filter { it.displayValue.contains(query, ignoreCase = true) }
                val items = filteredChoices.map { ChoicesAdapter.Item(it, it.displayValue == currentValue) }
                (adapter as ChoicesAdapter).submitList(items)
                items
            }
        }
    }
}
