/*
 * Provides a bottom-sheet base with a title, a scrolling list and a search box, where subclasses
 * supply the title and the adapter. onViewCreated sets the title text, gives the list a vertical
 * linear layout, toggles a divider from the scroll position and hooks the search view's callbacks
 * for empty results and the start of a search. Subclasses must call super.onViewCreated before
 * using recyclerView or searchView, since those fields are first assigned there.
 */
package app.choices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.freshchat.agent.android.R
import app.ui2.StyleIds
import com.dorvalin.ui.components.SearchView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class SearchableBottomSheet : BottomSheetDialogFragment() {

    abstract val title: String

    /**
     * These are assigned in onViewCreated, and adapter by the subclass; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView : RecyclerView
    lateinit var adapter : RecyclerView.Adapter<*>
    lateinit var searchView : SearchView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater
            .inflate(R.layout.bottom_sheet_searchable_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is read here, so a subclass must have it ready by the time its view is
        // created.
        view.findViewById<TextView>(R.id.title)
            .text = title

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // Shown only once the list has been scrolled past its first item
        val scrollTarget = view.findViewById<View>(R.id.divider)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                // A position of -1 means no item is visible, as with an empty list; with a first
                // visible position of 0 the divider stays hidden, while 3 shows it.
                scrollTarget.isVisible = firstVisiblePosition != -1 && firstVisiblePosition != 0
            }
        })

        val emptyState = view.findViewById<View>(R.id.empty_state)
        val emptyHint = view.findViewById<View>(R.id.empty_hint)
        searchView = view.findViewById<SearchView>(R.id.search_view)
        // The empty-state view and its hint are always shown or hidden together, following the
        // flag the search view reports.
        searchView.onEmptyResults = { empty ->
            if (empty) {
                emptyState.isVisible = true
                emptyHint.isVisible = true
            } else {
                emptyState.isVisible = false
                emptyHint.isVisible = false
            }
        }
        // When a search starts, the sheet container and the list are stretched to the parent's
        // full height and the sheet's state is changed; the as? cast means a different dialog type
        // skips that state change.
        searchView.onSearchStarted = {
            view.findViewById<RelativeLayout>(R.id.sheet_container).layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

            recyclerView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            (dialog as? BottomSheetDialog)
                ?.behavior
                ?.setState(3)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        // Builds the dialog with the app's bottom-sheet theme rather than the default one.
        return BottomSheetDialog(requireContext(), StyleIds.bottomSheetDialogTheme)
    }
}
