/*
 * Shows a bottom sheet listing each reactor's name and emoji for one message, and lets the agent
 * take back their own reaction. newInstance packs the title, rows, conversation ids, message id
 * and reactions into the fragment arguments, so they survive the sheet being recreated.
 * onViewCreated reads the title and rows back, and removeReaction reads the rest when an own row
 * is tapped. The result goes to the hosting activity only if it implements
 * EditorInteraction.EditorListener.
 */
package instagram.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.freshchat.agent.android.R
import com.freshchat.agent.android.model.instagram.Reaction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import reactions.ReactionEntry

/**
 * Lists who reacted to a message and with which emoji.
 */
class ReactionsBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_reactions, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text = arguments?.getString(EXTRA_TITLE)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val reactors = arguments?.getSerializable(EXTRA_REACTORS) as? List<ReactionEntry>
            adapter = ReactorsAdapter(reactors.orEmpty()) { removeReaction() }
        }
    }

    /**
     * A tap on the agent's own reaction takes it back: the screen gets the message's reactions,
     * of which the agent's one is sent.
     */
    private fun removeReaction() {
        // requireArguments throws if the sheet was made without arguments, and newInstance always
        // sets them.
        val args = requireArguments()
        (activity as? EditorInteraction.EditorListener)?.onReactionsChanged(
            args.getLongArray(EXTRA_CONVERSATION_IDS)?.toList().orEmpty(), args.getLong(EXTRA_MESSAGE_ID),
            args.getParcelableArrayList<Reaction>(EXTRA_REACTIONS).orEmpty()
        )
        // The sheet closes after a tap even when the activity is not a listener and nothing was
        // sent.
        dismiss()
    }

    private class ReactorsAdapter(private val items: List<ReactionEntry>, private val onOwnReactionClick: () -> Unit) :
        RecyclerView.Adapter<ReactorsAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.reactor_name)
            val emoji: TextView = view.findViewById(R.id.reactor_emoji)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_reaction, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = items[position].agentsName
            holder.emoji.text = items[position].emoji
            // Rows without hasAgentId get a null listener, which also clears a listener left on a
            // recycled holder by an earlier own row.
            holder.itemView.setOnClickListener(if (items[position].hasAgentId) View.OnClickListener { onOwnReactionClick() } else null)
        }
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_CONVERSATION_IDS = "EXTRA_CONVERSATION_IDS"
        private const val EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID"
        private const val EXTRA_REACTIONS = "EXTRA_REACTIONS"
        private const val EXTRA_REACTORS = "EXTRA_REACTORS"

        fun newInstance(
            title: String,
            reactors: ArrayList<ReactionEntry>,
            conversationIdList: List<Long>,
            messageId: Long,
            reactionList: List<Reaction>?
        ): ReactionsBottomSheet {
            val sheet = ReactionsBottomSheet()
            sheet.arguments = Bundle().apply {
                putString(EXTRA_TITLE, title)
                // Stored as a primitive array because the bundle holds long arrays, and turned
                // back into a list in removeReaction.
                putLongArray(EXTRA_CONVERSATION_IDS, conversationIdList.toLongArray())
                putLong(EXTRA_MESSAGE_ID, messageId)
                // A null reaction list is stored as null and later read back as an empty list
                // through orEmpty.
                putParcelableArrayList(EXTRA_REACTIONS, reactionList?.let { ArrayList(it) })
                putSerializable(EXTRA_REACTORS, reactors)
            }
            return sheet
        }
    }
}
