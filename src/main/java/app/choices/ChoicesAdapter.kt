/*
 * Renders choice rows as icon, label and check mark. Lists submitted as Item values are diffed by
 * ListAdapter with DiffCallback, so only rows whose Item changed are bound again.
 */
package app.choices

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.freshchat.agent.android.R

/**
 * The rows of ChoicesBottomSheet: each choice with its drawable, the current value marked as
 * selected. A tap hands the choice to onChoiceClicked.
 */
class ChoicesAdapter(
    private val context: Context,
    private val onChoiceClicked: (ChoicesBottomSheet.Choice) -> Unit
) : ListAdapter<ChoicesAdapter.Item, ChoicesAdapter.ViewHolder>(DiffCallback) {

    /**
     * areContentsTheSame uses this data class equality, so a change in either choice or selected
     * rebinds the row.
     */
    data class Item(val choice: ChoicesBottomSheet.Choice, val selected: Boolean)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.choice_icon)
        val label: TextView = view.findViewById(R.id.choice_label)
        val check: ImageView = view.findViewById(R.id.choice_selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.label.text = item.choice.displayValue
        holder.icon.setImageDrawable(item.choice.drawable)
        // Without a drawable the icon is GONE; the check below is only INVISIBLE, so its space
        // stays whether the row is selected or not.
        holder.icon.visibility = if (item.choice.drawable == null) View.GONE else View.VISIBLE
        holder.check.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
        holder.itemView.isSelected = item.selected
        // Each rebind replaces this listener, so a tap reports the choice the row was last bound
        // to.
        holder.itemView.setOnClickListener { onChoiceClicked(item.choice) }
    }

    private object DiffCallback : DiffUtil.ItemCallback<Item>() {
        /**
         * Identity is the display value alone: moving the selection from A to B keeps both rows,
         * changes their contents, and rebinds just those two.
         */
        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean =
            oldItem.choice.displayValue == newItem.choice.displayValue

        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean = oldItem == newItem
    }
}
