/*
 * Shows a horizontal, scrollable row of editor formatting buttons and keeps the adapter informed
 * of which options are selected. Seven items are built from four parallel arrays; they are created
 * lazily once and all start unselected. onAttach creates the adapter and connects the listener,
 * onCreateView binds the adapter to the RecyclerView, and onDetach disconnects the listener again.
 * Selections from setOptions are kept in a list, so they reach the adapter whether they arrive
 * before or after the view exists.
 */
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
import com.freshchat.agent.android.R

/**
 * Horizontal strip of formatting options. Taps go to the parent fragment if it implements
 * FormattingOptionsListener, otherwise to the host context; if neither does, no adapter is
 * created.
 */
internal class FormattingOptionsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var binding: FormattingOptionsBinding? = null

    private var startImage: ImageView? = null
    private var endImage: ImageView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Built on the first getItems call in onAttach and reused afterwards, so a later attach
     * receives the same item instances with whatever state they hold.
     */
    private val formattingItems by lazy { createItems() }
    /**
     * Holds the latest selection from setOptions, so it outlives view recreation and is sent again
     * in onViewCreated.
     */
    private val options: MutableList<FormattingOption> = mutableListOf()

    private var constraintLayout: ConstraintLayout? = null
    /**
     * The four arrays are read by the same index in createItems, so their order and length must
     * match: the loop runs over optionIcons, and any shorter array throws an index error.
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
        R.drawable.ic_editor_bold_icon,
        R.drawable.ic_editor_italic_icon,
        R.drawable.ic_editor_underline_icon,
        R.drawable.ic_editor_align_left_icon,
        R.drawable.ic_editor_link_icon,
        R.drawable.ic_editor_clear_formatting_icon,
        R.drawable.ic_editor_reset_font_icon
    )

    /**
     * Used as each item's title. For align left, clear formatting and reset font the title and the
     * description are the same string, while the other options pair a selected-state text here
     * with an unselected-state text below.
     */
    private val optionTitles = intArrayOf(
        R.string.editor_bold_selected_description,
        R.string.editor_italic_selected_description,
        R.string.editor_underline_selected_description,
        R.string.editor_align_left_description,
        R.string.editor_link_selected_description,
        R.string.editor_clear_formatting_description,
        R.string.editor_reset_font_description

    )

    private val optionDescriptions = intArrayOf(
        R.string.editor_bold_unselected_description,
        R.string.editor_italic_unselected_description,
        R.string.editor_underline_unselected_description,
        R.string.editor_align_left_description,
        R.string.editor_link_unselected_description,
        R.string.editor_clear_formatting_description,
        R.string.editor_reset_font_description

    )

    private fun createItems(): ArrayList<FormattingOptionItem> {
        var items = arrayListOf<FormattingOptionItem>()
        for (index in optionIcons.indices) {
            items.add(
                FormattingOptionItem(
                    optionTypes[index],
                    optionTitles[index],
                    optionDescriptions[index],
                    optionIcons[index],
                    false
                )
            )
        }
        return items
    }

    private fun getBinding() = binding!!

    private fun getItems() = formattingItems

    /**
     * Null when neither the parent fragment nor the host is a listener, which makes pushOptions
     * and the popup dismissal in onResume no-ops.
     */
    private var adapter: FormattingOptionsAdapter? = null
    private var ready: Boolean = true

    private fun pushOptions() {
        // An empty list is pushed too, so it clears the adapter's previous selection.
        adapter?.setSelectedOptions(options)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first, so it wins when both it and the host context
        // implement the listener.
        if (parentFragment is FormattingOptionsListener) {
            adapter = FormattingOptionsAdapter(context, getItems())
            adapter?.setListener(parentFragment as FormattingOptionsListener)
        } else if (context is FormattingOptionsListener) {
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
            // The qualified name is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@FormattingOptionsFragment.adapter
        }

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so every view reference is dropped here.
        binding = null
        constraintLayout = null
        startImage = null
        endImage = null
        recyclerView = null
    }

    override fun onDetach() {
        // Disconnects the listener so the adapter keeps no reference to the parent or the host
        // after detach.
        adapter?.setListener(null)
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        adapter?.dismissPopup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sends the stored selection again, because setOptions may have run before this view
        // existed.
        pushOptions()
    }

    /**
     * Replaces the selected options and passes them to the adapter.
     */
    fun setOptions(formattingOptionList: List<FormattingOption>) {
        // Copies the elements instead of keeping the caller's list; with no adapter the selection
        // is still stored for later.
        options.clear()
        options.addAll(formattingOptionList)
        pushOptions()
    }

}
