package editor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import databinding.FormattingOptionsBinding
import com.dorvalin.editor.formattingOptions.ScrollSpeedAdjustLinearLayoutManager
import richeditor.EditorIconIds
import richeditor.EditorStringIds

/**
 * Horizontal strip of formatting options. Taps go to the parent fragment if it implements
 * FormattingOptionsItemCallback, otherwise to the host context; if neither does, no adapter is
 * created.
 */
internal class FormattingOptionsFragment : Fragment() {

    private var binding: FormattingOptionsBinding? = null

    private var startImage: ImageView? = null
    private var endImage: ImageView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Lazy because the arrays below are declared after this property; building the items at
     * construction would read them before they are set. The first read happens in onAttach.
     */
    private val formattingItems by lazy { createItems() }
    private val options: MutableList<FormattingOption> = mutableListOf()

    private var constraintLayout: ConstraintLayout? = null
    /**
     * The four arrays are parallel: entry i of each describes the same option, so order and length
     * must match. createItems walks optionIcons.indices, so the other arrays must be at least as
     * long.
     */
    private val optionTypes = arrayOf(
        FormattingOption.Bold,
        FormattingOption.Italic,
        FormattingOption.Underline,
        FormattingOption.AlignLeft,
        FormattingOption.Link,
        FormattingOption.ClearFormatting,
        FormattingOption.ResetFont
    )

    private val optionIcons = intArrayOf(
        EditorIconIds.boldIcon,
        EditorIconIds.italicIcon,
        EditorIconIds.underlineIcon,
        EditorIconIds.alignLeftIcon,
        EditorIconIds.linkIcon,
        EditorIconIds.clearFormattingIcon,
        EditorIconIds.resetFontIcon
    )

    /**
     * Titles use the "selected" strings and descriptions the "unselected" ones. Options that don't
     * toggle use one string for both.
     */
    private val optionTitles = intArrayOf(
        EditorStringIds.boldSelectedDescription,
        EditorStringIds.italicSelectedDescription,
        EditorStringIds.underlineSelectedDescription,
        EditorStringIds.alignLeftDescription,
        EditorStringIds.linkSelectedDescription,
        EditorStringIds.clearFormattingDescription,
        EditorStringIds.resetFontDescription

    )

    private val optionDescriptions = intArrayOf(
        EditorStringIds.boldUnselectedDescription,
        EditorStringIds.italicUnselectedDescription,
        EditorStringIds.underlineUnselectedDescription,
        EditorStringIds.alignLeftDescription,
        EditorStringIds.linkUnselectedDescription,
        EditorStringIds.clearFormattingDescription,
        EditorStringIds.resetFontDescription

    )

    private fun createItems(): ArrayList<FormattingOptionItem> {
        var items = arrayListOf<FormattingOptionItem>()
        for (index in optionIcons.indices) {
            items.add(
                FormattingOptionItem(
                    type = optionTypes[index],
                    titleRes = optionTitles[index],
                    descriptionRes = optionDescriptions[index],
                    iconRes = optionIcons[index]
                )
            )
        }
        return items
    }

    /**
     * Only valid between onCreateView and onDestroyView; throws outside that window.
     */
    private fun getBinding() = binding!!

    private fun getItems() = formattingItems

    private var adapter: FormattingOptionsAdapter? = null
    private var ready: Boolean = true

    private fun pushOptions() {
        // An empty list is never pushed, so the adapter keeps its previous selection.
        if (options.isEmpty()) return
        adapter?.setSelectedOptions(options)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the host context when both implement the callback.
        if (parentFragment is FormattingOptionsItemCallback) {
            adapter = FormattingOptionsAdapter(context, getItems())
            adapter?.setListener(parentFragment as FormattingOptionsItemCallback)
        } else if (context is FormattingOptionsItemCallback) {
            adapter = FormattingOptionsAdapter(context, getItems())
            adapter?.setListener(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FormattingOptionsBinding.inflate(inflater, container, false)

        val optionsLayoutManager = ScrollSpeedAdjustLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        constraintLayout = binding?.formattingLayout!!
        startImage = binding?.startIconView!!
        endImage = binding?.endIconView!!
        recyclerView = binding?.optionsRecycler!!

        getBinding().optionsRecycler.apply {
            layoutManager = optionsLayoutManager
            // Qualified because inside apply a bare `adapter` is RecyclerView.adapter.
            adapter = this@FormattingOptionsFragment.adapter
        }

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views after they are destroyed.
        binding = null
    }

    override fun onDetach() {
        // Unhooks the callback on detach. The adapter is kept, and the next onAttach replaces it.
        adapter?.setListener(null)
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        adapter?.dismissPopup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-sends options set before the view existed or before it was recreated.
        pushOptions()
    }

    /**
     * Replaces the selected options and passes them to the adapter.
     */
    fun setOptions(formattingOptionList: List<FormattingOption>) {
        // Copies the caller's list, so later changes to it don't reach the adapter.
        options.clear()
        options.addAll(formattingOptionList)
        pushOptions()
    }

}
