/*
 * Renders a conversation's MessageData list in a RecyclerView using three row kinds: a load-more
 * row for items with no message, a user row for BubbleType.USER messages, and an agent row for
 * every other bubble type, including status rows and private notes. Each bind reads the adapter's
 * currentList to decide date headers, bubble shapes and whether the sender is shown, so these
 * choices depend on the neighbouring rows. Fragment views come from MessageViewFactory. Read
 * receipts and row actions go through the DetailListener. Long presses and reaction taps open
 * bottom sheets on the supplied FragmentManager. isReadOnly and hostUserName are read only while a
 * row binds, so they need setting before the rows they should affect are bound.
 */
package app.ui.chat

import reactions.ReactionEntry

import callbacks.DetailListener
import callbacks.RequestCallback

import android.content.Context
import android.os.Bundle
import android.text.SpannedString
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.freshchat.agent.android.R
import com.freshchat.agent.android.model.Choice
import com.freshchat.agent.android.model.Conversation
import com.freshchat.agent.android.model.CsatResponse
import com.freshchat.agent.android.model.ReadAgent
import com.freshchat.agent.android.model.User
import com.freshchat.agent.android.model.instagram.Reaction
import com.freshchat.agent.android.model.message.Message
import com.freshchat.agent.android.model.message.fragment.MessageFragment
import com.freshchat.agent.android.model.message.fragment.email.response.EmailFragment
import com.freshchat.agent.android.ui.UserAvatar
import com.freshchat.agent.android.util.AppLogger
import com.freshchat.agent.android.util.CollectionUtils
import com.freshchat.agent.android.util.CrashReporter
import com.freshchat.agent.android.util.DateUtils
import com.freshchat.agent.android.util.DeviceInfoUtil
import com.freshchat.agent.android.util.ErrorMessageCode
import com.freshchat.agent.android.util.MessageChoices
import com.freshchat.agent.android.util.NetworkUtils
import com.freshchat.agent.android.util.SpanUtils
import com.freshchat.agent.android.util.SpannedFormatter
import com.freshchat.agent.android.util.StatusFragmentFormatter
import com.freshchat.agent.android.util.StringUtils
import com.freshchat.agent.android.util.TicketUrlUtils
import com.freshchat.agent.android.util.UiHelper
import com.freshchat.agent.android.util.UserHelper
import com.freshchat.agent.android.util.ViewUtils
import com.freshchat.agent.android.util.helper.FeatureManager
import com.freshchat.agent.android.util.helper.LabelManager
import com.freshchat.agent.android.util.helper.MessageHelper
import com.freshchat.agent.android.util.helper.MessageHelper.BubblePosition
import com.freshchat.agent.android.util.helper.MessageHelper.BubbleType
import com.freshchat.agent.android.util.helper.MessageHelper.MessageType
import com.freshchat.agent.android.util.helper.MessagePreviewHelper
import com.freshchat.agent.android.util.helper.UserCache
import com.freshchat.agent.android.viewmodel.MessageListener
import com.freshchat.agent.android.viewmodel.UpdateCallback
import com.google.android.material.textview.MaterialTextView

import java.net.URL

import app.choices.ChoicesBottomSheet
import app.email.showSafely
import app.ui2.setVisible

import instagram.view.MessageActionListener
import instagram.view.ReactionsBottomSheet

import databinding.AgentMessageBinding
import databinding.LoadMoreBinding
import databinding.UserMessageBinding

/**
 * participantsMap resolves names and pictures by user id for non-bot avatars and for customer
 * reactions. supportFragmentManager hosts the options and reactions sheets. onLikeClickedListener
 * receives the like choice from the options sheet.
 */
class MessageListAdapter(
    private val messagesListListener: DetailListener,
    private val participantsMap: Map<Long, User>,
    private val context: Context,
    private val fileAttachmentInterface: RequestCallback,
    private val quotedTextListener: UpdateCallback,
    private val supportFragmentManager: FragmentManager,
    private val onLikeClickedListener: MessageListener
) : ListAdapter<MessageData, RecyclerView.ViewHolder>(MessageDiffCallback()), MessageActionListener {

    /**
     * When true, agent rows for resolved message types never show the conversation label picker.
     * Rows already on screen keep their state until they are bound again.
     */
    var isReadOnly: Boolean = false

    /**
     * Converted once to whole pixels and used as the right margin of each read-receipt avatar.
     */
    private val messageMargin: Int = context.resources.getDimension(R.dimen.margin_small).toInt()
    private val avatarSize: Int = context.resources.getDimension(R.dimen.hf__message_agent_avatar_size).toInt()
    /**
     * One LayoutParams instance is shared by every read-receipt avatar in every row. It gives each
     * avatar a square avatarSize box, with messageMargin on the right side only.
     */
    private val avatarLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
        setMargins(0, 0, messageMargin, 0)
    }

    /**
     * Holds the resolved colorPrimary of the context's theme. It tints status text, bold host
     * names and rating text, and stays 0 until init runs.
     */
    private var themeColor: Int = 0

    /**
     * resolveRefs is true, so typedValue.data holds the colour value itself rather than a
     * reference to it.
     */
    init {
        val typedValue = TypedValue()
        this.context.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
        themeColor = typedValue.data
    }

    /**
     * Padding reserved beside each bubble, one eighth of the screen width, computed on first use;
     * a 1080-pixel-wide screen gives 135. The bind methods choose the padding argument it goes
     * into from the bubble type.
     */
    val messageGap: Int by lazy {
        DeviceInfoUtil.getScreenWidth(context) / 8
    }

    /**
     * Passed to MessageViewFactory for every fragment. On long press it is compared with
     * Conversation.Source.INSTA.name to choose between the options sheet and copying the text
     * straight away.
     */
    var hostUserName: String? = null

    /**
     * The count comes straight from the submitted list, placeholder rows included.
     */
    override fun getItemCount(): Int = currentList.size

    override fun getItemViewType(position: Int): Int {
        // Items without a message are load-more placeholders and skip the bubble type lookup.
        val message = getItem(position).message ?: return VIEW_TYPE_LOAD_MORE
        val bubbleType = BubbleType.getBubbleType(message)
        return when (bubbleType) {
            // Only BubbleType.USER maps to the user layout. Assignment, note and all other bubble
            // types share the agent layout, which switches its sections in bindBubbleState.
            BubbleType.USER -> VIEW_TYPE_USER
            else -> VIEW_TYPE_AGENT
        }
    }

    /**
     * A message row whose item has no message is left unbound, and the load-more holder binds
     * without reading the item. The user holder receives the adapter position because its date and
     * bubble-shape logic looks up neighbours in currentList.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is UserMessageViewHolder -> item.message?.let {
                holder.bind(BubbleType.USER, it, position)
            }

            is AgentMessageViewHolder -> item.message?.let {
                holder.bind(it)
            }

            is LoadMoreViewHolder -> holder.bind()
        }
    }

    /**
     * Any view type other than the user and agent constants inflates the load-more layout;
     * getItemViewType returns only VIEW_TYPE_LOAD_MORE besides those two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_USER -> {
                val binding = UserMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                UserMessageViewHolder(binding)
            }

            VIEW_TYPE_AGENT -> {
                val binding = AgentMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                AgentMessageViewHolder(binding)
            }

            else -> {
                val binding = LoadMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LoadMoreViewHolder(binding)
            }
        }
    }

    /**
     * Diff rules ListAdapter uses when a new list is submitted. Rows are matched by message id.
     * Contents are compared through the messages' string forms, with a separate path when both
     * first fragments are EmailFragments.
     */
    private class MessageDiffCallback : DiffUtil.ItemCallback<MessageData>() {
        override fun areContentsTheSame(oldItem: MessageData, newItem: MessageData): Boolean {
            return try {
                // first() throws NoSuchElementException on an empty fragment list, and the catch
                // below then falls back to the string comparison. A null list gives null and skips
                // the email path.
                val messageFragment = oldItem.message?.messageFragments?.first()
                if (messageFragment is EmailFragment) {
                    val newEmailMessageFragment = newItem.message?.messageFragments?.first()
                    if (newEmailMessageFragment is EmailFragment) {
                        val sameHtmlContent = (oldItem.message?.messageFragments?.first() as EmailFragment).htmlContent ==
                                (newItem.message?.messageFragments?.first() as EmailFragment).htmlContent
                        // Changed HTML counts as changed. So does the very same item: the quoted
                        // text toggle changes the message in place, so old and new rows hold the
                        // same objects.
                        var result = sameHtmlContent
                        // Example: the quoted text toggle flips quotedTextVisibility on a message
                        // both lists share. The HTML matches, the items are equal and the
                        // visibility reads the same on both sides, so result becomes false and the
                        // row is rebound. If the two visibility values differ, the row counts as
                        // unchanged.
                        if (sameHtmlContent && oldItem == newItem) {
                            val oldQuotedTextVisibility = (oldItem.message?.messageFragments?.first() as EmailFragment).quotedTextVisibility
                            if (oldQuotedTextVisibility == (newItem.message?.messageFragments?.first() as EmailFragment).quotedTextVisibility) {
                                result = false
                            }
                        }
                        return result
                    }
                }
                "${oldItem.message}" == "${newItem.message}"
            } catch (nse: NoSuchElementException) {
                "${oldItem.message}" == "${newItem.message}"
            }
        }

        /**
         * Two message-less rows never match, so load-more rows are always removed and inserted
         * rather than moved. A message row matches when the message ids are equal or the whole
         * items are equal.
         */
        override fun areItemsTheSame(oldItem: MessageData, newItem: MessageData): Boolean {
            return if (oldItem.message == null && newItem.message == null) false
            else oldItem.message?.messageId == newItem.message?.messageId || oldItem == newItem
        }
    }

    /**
     * Binds a user-side message in two steps: first the date header, the bubble body with its
     * fragments and reactions, then the read receipts. AgentMessageViewHolder holds matching
     * copies of these helpers.
     */
    inner class UserMessageViewHolder(private val binding: UserMessageBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Adds a single read receipt entry to the container.
         * If more than 4 agents have read, shows "+N" text for the overflow.
         */
        private fun addReadAgentEntry(currentAgent: ReadAgent, index: Int, totalSize: Int, readAgents: List<ReadAgent>) {
            // Only the fourth slot can become the overflow chip, and only when the full list has
            // more than four agents. Example: seven named agents give avatars at indices 0 to 2,
            // then a chip reading "+4" (7 minus 3). With exactly four agents, all four get
            // avatars.
            if (index == 3 && totalSize > 4) {
                val tv = createReadReceiptTextView()
                tv.background = ContextCompat.getDrawable(binding.root.context, R.drawable.read_receipt_bg)
                val typedValue = TypedValue()
                binding.root.context.theme.resolveAttribute(R.attr.fc_read_receipt_more_chip_text_color, typedValue, true)
                tv.setTextColor(typedValue.data)
                // The count subtracts from the full list size, which includes agents skipped for
                // having neither a name nor a picture.
                tv.text = "+" + (CollectionUtils.collectionSize(readAgents) - index)
                binding.readReceipt.messageReadAgentsListContainer.addView(tv)
            } else {
                addReadAgentAvatar(currentAgent, index, totalSize)
            }
        }

        /**
         * Builds a small avatar at size step 6 from the agent's name, picture and id, and adds it
         * with the shared avatarLayoutParams.
         */
        private fun addReadAgentAvatar(currentAgent: ReadAgent, index: Int, size: Int) {
            val userAvatar = UserAvatar(binding.root.context)
            userAvatar.setNewDesign(true)
            userAvatar.setSize(6)
            val builder = UserAvatar.newBuilder()
            builder.withName(currentAgent.name)
            builder.withPictureUrl(currentAgent.profilePicUrl)
            builder.withUserId(currentAgent.id)
            builder.applyTo(userAvatar)
            binding.readReceipt.messageReadAgentsListContainer.addView(userAvatar, avatarLayoutParams)

            // A lone reader, the first entry of a one-agent list, also gets their name printed
            // beside the avatar.
            if (index == 0 && size == 1) {
                val tv = createReadReceiptTextView()
                tv.text = currentAgent.name
                binding.readReceipt.messageReadAgentsListContainer.addView(tv)
            }
        }

        /**
         * The body is bound before the receipts. The receipt step also reports the message through
         * onNewMessage on every bind.
         */
        fun bind(bubbleType: BubbleType, item: Message, index: Int) {
            bindMessageBody(bubbleType, item, index)
            bindReadReceipts(item)
        }

        /**
         * index is the adapter position. The date header, the bubble shape and the sender
         * visibility are all derived from entries of currentList around that index.
         */
        private fun bindMessageBody(bubbleType: BubbleType, item: Message, index: Int) {
            if (shouldShowDate(index)) {
                binding.date.messageDate.setVisible(true)
                val timestamp = item.createdMillis
                val dateText = DateUtils.formatDateLabel(binding.root.context, timestamp)
                binding.date.messageDate.text = dateText
            } else {
                binding.date.messageDate.setVisible(false)
            }
            val listPosition = identityPosition(index)
            // Each bind maps the whole list to its messages, with null for placeholder rows, so
            // BubblePosition can place this message within its run of neighbours.
            val messagePosition = BubblePosition.getPosition(currentList.map { it.message }, listPosition)
            val bubbleResId = MessageHelper.getBubbleResId(bubbleType, messagePosition)

            // User bubbles pass messageGap as the last padding argument and other bubble types as
            // the first, which pushes the two sides of the conversation apart.
            if (bubbleType == BubbleType.USER) ViewUtils.setHorizontalPadding(binding.body.messageBodyContainer, 0, messageGap)
            else ViewUtils.setHorizontalPadding(binding.body.messageBodyContainer, messageGap, 0)
            binding.body.messageBubbleContainer.setBackgroundResource(bubbleResId)
            // Holders are recycled, so without clearing, fragment views of the previously bound
            // message would remain in the container.
            binding.body.messageFragmentsContainer.removeAllViews()
            addMessageFragments(item)
            // The name and avatar appear on the first bubble of a run, and on a last bubble whose
            // row above is neither a first nor a middle bubble; see shouldShowSender.
            if (shouldShowSender(messagePosition, listPosition)) {
                binding.body.userName.messageAgentName.setVisible(true)
                binding.body.userAvator.messageUserAvatar.setVisible(true)
            } else {
                binding.body.userName.messageAgentName.setVisible(false)
                // INVISIBLE rather than GONE keeps the avatar's space, so bubbles in a run stay
                // aligned with the one that shows it.
                binding.body.userAvator.messageUserAvatar.visibility = View.INVISIBLE
            }
            // The time and the offline marker belong only to the last bubble of a run. The marker
            // needs internalMeta.isOffline to be true, so a null internalMeta hides it.
            if (messagePosition != BubblePosition.LAST) {
                binding.body.timeView.messageTime.setVisible(false)
                binding.body.messageOfflineIndicator.setVisible(false)
            } else {
                binding.body.timeView.messageTime.setVisible(true)
                binding.body.messageOfflineIndicator.setVisible(item.internalMeta?.isOffline == true)
            }

            // Content is set only on views left visible.
            if (binding.body.userAvator.messageUserAvatar.isVisible) bindAvatar(binding.body.userAvator.messageUserAvatar, item)
            if (binding.body.userName.messageAgentName.isVisible) binding.body.userName.messageAgentName.text = item.messageUserName
            if (binding.body.timeView.messageTime.isVisible) binding.body.timeView.messageTime.text = DateUtils.formatTime(item.createdMillis)
        }

        /**
         * Bot messages take their name and picture from the message itself. All other messages
         * look up the sender in participantsMap by messageUserId.
         */
        private fun bindAvatar(avatar: UserAvatar, message: Message) {
            val userId: Long
            val userName: String?
            var userPic: String?
            userId = message.messageUserId
            val messageType: MessageType? = MessageType.getMessageType(message)
            if (messageType == MessageType.BOT || messageType == MessageType.FREDDY_BOT) {
                userPic = message.messageUserProfilePic
                // A blank bot picture is replaced by the literal "OLD_BOT_PIC_PLACEHOLDER", which
                // UserAvatar receives as the picture URL.
                userPic = if (StringUtils.isBlank(userPic)) "OLD_BOT_PIC_PLACEHOLDER" else userPic
                userName = message.messageUserName
            } else {
                // An unknown participant gets a null name and picture, but the user id is still
                // applied.
                val user = participantsMap[userId]
                if (user != null) {
                    userName = user.fullName
                    userPic = user.profilePicUrl
                } else {
                    userName = null
                    userPic = null
                }
            }
            val builder = UserAvatar.newBuilder()
            builder.withName(userName)
            builder.withPictureUrl(userPic)
            builder.withUserId(userId)
            builder.applyTo(avatar)
        }

        /**
         * Fetches the readers for this message's timestamp from the listener and rebuilds the
         * receipt row from scratch. The row is shown only when at least one entry was added.
         */
        private fun bindReadReceipts(message: Message) {
            val readAgents = messagesListListener.getReadAgents(message.createdMillis)
            binding.readReceipt.messageReadAgentsListContainer.removeAllViews()

            // A message with id 0, or with a null or empty reader list, gets no entries.
            if (message.messageId != 0L && !readAgents.isNullOrEmpty()) {
                val size = readAgents.size
                // Counts only the agents that were actually added
                var index = 0
                // return@forEach skips only the current element. Once four entries exist, every
                // later agent is skipped. Agents lacking both a name and a picture are skipped
                // without using a slot.
                readAgents.forEach { currentAgent ->
                    if (index == 4) return@forEach
                    if (!StringUtils.isNotBlank(currentAgent.name) && !StringUtils.isNotBlank(currentAgent.profilePicUrl)) return@forEach
                    addReadAgentEntry(currentAgent, index, size, readAgents)
                    index++
                }
            }

            // Tapping the receipt area asks the listener to list every reader for this message's
            // timestamp.
            if (binding.readReceipt.messageReadAgentsListContainer.childCount > 0) {
                binding.readReceipt.messageReadAgentsListContainer.setVisible(true)
                binding.readReceipt.messageReadReceiptClickArea.setOnClickListener {
                    messagesListListener.showReadAgents(message.createdMillis)
                }
            } else {
                binding.readReceipt.messageReadAgentsListContainer.setVisible(false)
            }

            // Called on every bind of the row, not only when a message first arrives.
            messagesListListener.onNewMessage(message)
        }

        /**
         * Builds one view per fragment through a new MessageViewFactory and stacks the views in
         * the fragments container. Each view also gets the reaction row and long-press handling.
         */
        private fun addMessageFragments(message: Message) {
            val messageFragmentViewFactory = MessageViewFactory(
                context, fileAttachmentInterface,
                quotedTextListener, this@MessageListAdapter
            )
            if (CollectionUtils.isNotEmptyCollection(message.messageFragments)) {
                // A message can be made of several fragments, each inflated into its own view.
                val margin = binding.root.context.resources.getDimension(R.dimen.margin_base).toInt()
                message.messageFragments?.forEach { messageFragment: MessageFragment? ->
                    val view = messageFragment?.let {
                        // Besides the fragment, the factory receives hostUserName, the message id,
                        // the message type and the message itself. It may return null, which is
                        // logged below.
                        messageFragmentViewFactory.createMessageView(null, it, hostUserName, message.messageId, message.messageType, message)
                    }
                    view?.let {
                        // Add margin above all fragment views except the first one.
                        applyMarginIfNotEmpty(binding.body.messageFragmentsContainer, it, margin)
                        binding.body.messageFragmentsContainer.addView(it)
                        // The reaction row depends only on the message, so binding it after each
                        // fragment gives the same result each time.
                        bindReactions(message)
                        // The non-null assertion holds because a view exists only when the
                        // fragment was non-null.
                        attachLongClickListener(
                            it,
                            message,
                            hostUserName,
                            message.messageType,
                            messageFragment!!
                        )
                    } ?: run { // log an error if no view could be built for the fragment
                        // Both a null fragment and a factory that returned null end here. The
                        // fragment type is recorded as text, which reads "null" when the fragment
                        // itself was null.
                        val errorCode = ErrorMessageCode.ERROR_INFLATING_VIEW_FOR_MESSAGE_FRAGMENT
                        val errorMsg = errorCode.getErrorMessage(binding.root.context)
                        AppLogger.logError("HOTLINE", errorMsg)
                        val bundle = Bundle()
                        bundle.putString("fragmentType", "${messageFragment?.fragmentType}")
                        CrashReporter.logErrorWithData(errorCode, bundle)
                    }
                }
            }
        }

        /**
         * Text view used for the overflow chip or a lone reader's name. It fills the row's height,
         * is at least one avatar wide and centres its text.
         */
        private fun createReadReceiptTextView(): MaterialTextView {
            val tagTv = MaterialTextView(binding.root.context)
            tagTv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            TextViewCompat.setTextAppearance(tagTv, R.style.TextViewStyle)
            tagTv.minWidth = binding.root.context.resources.getDimensionPixelSize(R.dimen.hf__message_agent_avatar_size)
            tagTv.gravity = Gravity.CENTER
            return tagTv
        }

        /**
         * Returns the index unchanged, so the position used for bubble lookups equals the adapter
         * position.
         */
        private fun identityPosition(index: Int): Int = index

        private fun bindReactions(message: Message) {
            val reactions = message.reactions
            val hasReactions = !reactions.isNullOrEmpty()

            binding.body.reactions.apply {
                reactionsView.setVisible(hasReactions)
                reaction1.setVisible(hasReactions)
                // The second label is shown only for exactly two reactions, the same case in which
                // buildReactionsLabel returns text.
                reaction2.setVisible(hasReactions && reactions != null && reactions.size == 2)

                if (hasReactions) {
                    // parseEmojiCodePoints turns each "U+" hex code into characters. For example,
                    // "U+41" splits into "" and "41", the blank part is dropped and 0x41 becomes
                    // "A". A part that is not hex makes toInt throw.
                    val firstEmoji = reactions?.first()?.emoji?.parseEmojiCodePoints()
                    reaction1.text = firstEmoji

                    val reactionCount = buildReactionsLabel(reactions)
                    reaction2.text = reactionCount
                }

                // Set on every bind, so the sheet opens for the message now bound rather than an
                // earlier one.
                reactionsView.setOnClickListener { showReactionsSheet(message) }
            }
        }
    }

    /**
     * Binds every non-user message. bindBubbleState first resets which sections show for the
     * bubble type, and bindBubble fills the bubble. Then either the delivery indicator (regular
     * bubbles) or the status section (assignment bubbles) is bound, and read receipts come last.
     */
    inner class AgentMessageViewHolder(private val binding: AgentMessageBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Captured when the holder is created, before any bind recolours the status text, so
         * bindStatusText can restore the layout's colours on a recycled holder.
         */
        private val defaultStatusTextColors = binding.assignment.assignmentStatus.textColors

        /**
         * Adds a single read receipt entry to the container.
         * If more than 4 agents have read, shows "+ N" text for the overflow.
         */
        private fun addReadAgentEntry(currentAgent: ReadAgent, index: Int, totalSize: Int, readAgents: List<ReadAgent>) {
            // Same slot rule as the user row, but the chip text has a space after the plus: seven
            // agents give "+ 4".
            if (index == 3 && totalSize > 4) {
                val tv = createReadReceiptTextView()
                tv.background = ContextCompat.getDrawable(binding.root.context, R.drawable.read_receipt_bg)
                val typedValue = TypedValue()
                binding.root.context.theme.resolveAttribute(R.attr.fc_read_receipt_more_chip_text_color, typedValue, true)
                tv.setTextColor(typedValue.data)
                // The count subtracts from the full list size, including agents skipped for
                // lacking both a name and a picture.
                tv.text = "+ " + (CollectionUtils.collectionSize(readAgents) - index)
                binding.readReceipt.messageReadAgentsListContainer.addView(tv)
            } else {
                addReadAgentAvatar(currentAgent, index, totalSize)
            }
        }

        /**
         * Same avatar construction as the user row. A one-agent list also prints the name.
         */
        private fun addReadAgentAvatar(currentAgent: ReadAgent, index: Int, size: Int) {
            val userAvatar = UserAvatar(binding.root.context)
            userAvatar.setNewDesign(true)
            userAvatar.setSize(6)
            val builder = UserAvatar.newBuilder()
            builder.withName(currentAgent.name)
            builder.withPictureUrl(currentAgent.profilePicUrl)
            builder.withUserId(currentAgent.id)
            builder.applyTo(userAvatar)
            binding.readReceipt.messageReadAgentsListContainer.addView(userAvatar, avatarLayoutParams)

            if (index == 0 && size == 1) {
                val tv = createReadReceiptTextView()
                tv.text = currentAgent.name
                binding.readReceipt.messageReadAgentsListContainer.addView(tv)
            }
        }

        fun bind(item: Message) {
            val bubbleType = BubbleType.getBubbleType(item)
            // Must run before bindBubble. It resets the date, time, name and receipt visibility,
            // and bindBubble and bindReadReceipts then set these per message.
            bindBubbleState(bubbleType)
            bindBubble(bubbleType, item)
            // Assignment bubbles carry status text instead of a delivery indicator, so they take
            // the else branch.
            if (bubbleType != BubbleType.ASSIGNMENT) bindReadIndicator(item)
            else {
                with(binding) {
                    var link: URL? = null
                    val messageText = MessageHelper.getMessageText(item)
                    val messageType = MessageType.getMessageType(item)
                    // The status text is built once from the status fragment, message text, type
                    // and time, tinted with themeColor. The branches below choose how it is
                    // displayed.
                    val spanned = StatusFragmentFormatter.formatStatusFragment(context, item.statusFragment, messageText, messageType, item.createdMillis, themeColor)
                    // The label picker needs the labels feature on, featured categories present, a
                    // resolved message type and isReadOnly false. When any of these fails, the
                    // label container stays hidden as showAssignmentViews left it.
                    if (FeatureManager.getInstance().isConversationLabelsEnabled && LabelManager.getInstance().hasFeaturedCategories() && MessageHelper.resolvedTypes.contains(messageType) && !isReadOnly) {
                        assignment.messageLabelContainer.setVisible(true)
                        // A positive category id or a positive label id counts as a chosen label.
                        // The chosen-label layout and the select view are shown one at a time.
                        val hasSelectedLabel = item.labelCategoryId > 0 || item.labelId > 0
                        val labelName = LabelManager.getInstance().getLabelPath(context, item.labelCategoryId, item.labelId)
                        assignment.conversationSelectedTagLayout.setVisible(hasSelectedLabel)
                        assignment.conversationSelectTagView.setVisible(!hasSelectedLabel)
                        if (hasSelectedLabel) {
                            assignment.selectedTagText.text = labelName
                        }
                        // Both the chosen-label layout and the select view call onMessageAction
                        // with this message.
                        assignment.conversationSelectedTagLayout.setOnClickListener {
                            messagesListListener.onMessageAction(item)
                        }
                        assignment.conversationSelectTagView.setOnClickListener {
                            messagesListListener.onMessageAction(item)
                        }
                        assignment.resolvedMessageImageIndicator.setVisible(true)
                        assignment.assignmentStatus.text = spanned
                    } else if (MessageHelper.callTypes.contains(messageType)) {
                        assignment.assignmentStatus.text = spanned
                        val drawable = MessageHelper.getCallIcon(context, messageType)
                        drawable?.let {
                            assignment.resolvedMessageImageIndicator.setVisible(true)
                            assignment.resolvedMessageImageIndicator.setImageDrawable(it)
                        }

                    } else if (
                        item.messageType == MessageType.FRESHDESK_TICKET_CREATED.type ||
                        item.messageType == MessageType.FRESHDESK_APPEND_TICKET.type ||
                        item.messageType == MessageType.FRESHSERVICE_TICKET_CREATED.type
                    ) {
                        // The three ticket types get text rebuilt from the plain string, which
                        // drops the formatter's spans. A URL extracted from the same string drives
                        // the container click.
                        val spannable = TicketUrlUtils.buildTicketLinkText(context, spanned.toString(), messageType)
                        assignment.assignmentStatus.text = spannable
                        link = TicketUrlUtils.extractTicketUrl(spanned.toString(), messageType)
                    } else assignment.assignmentStatus.text = spanned

                    // These run after the text is set. bindStatusText may recolour the text,
                    // bindCsat fills or hides the rating section, and bindLink sets or clears the
                    // container's click.
                    bindStatusText(item)
                    bindCsat(item)
                    bindLink(link)
                }
            }
            // Runs for assignment and regular bubbles alike.
            bindReadReceipts(item)
        }

        /**
         * Returns the index unchanged, so bubble lookups use the holder's own adapter position.
         */
        private fun identityPosition(index: Int): Int = index

        /**
         * Same steps as the user row's body binding. The position comes from the holder rather
         * than a parameter, and there is no offline marker.
         */
        private fun bindBubble(bubbleType: BubbleType, item: Message) {
            // The first row always gets a date. Any later row gets one when the day differs from
            // the row above.
            if (shouldShowDate(position)) {
                binding.date.messageDate.setVisible(true)
                val timestamp = item.createdMillis
                val dateText = DateUtils.formatDateLabel(binding.root.context, timestamp)
                binding.date.messageDate.text = dateText
            } else {
                binding.date.messageDate.setVisible(false)
            }
            val listPosition = identityPosition(position)
            val messagePosition = BubblePosition.getPosition(currentList.map { it.message }, listPosition)
            val bubbleResId = MessageHelper.getBubbleResId(bubbleType, messagePosition)

            if (bubbleType == BubbleType.USER) ViewUtils.setHorizontalPadding(binding.body.messageBodyContainer, 0, messageGap)
            else ViewUtils.setHorizontalPadding(binding.body.messageBodyContainer, messageGap, 0)
            binding.body.messageBubbleContainer.setBackgroundResource(bubbleResId)
            binding.body.messageFragmentsContainer.removeAllViews()
            addMessageFragments(item)
            // Same sender rule as the user row: the avatar becomes INVISIBLE rather than GONE, so
            // the bubbles stay aligned.
            if (shouldShowSender(messagePosition, listPosition)) {
                binding.body.userName.messageAgentName.setVisible(true)
                binding.body.userAvator.messageUserAvatar.setVisible(true)
            } else {
                binding.body.userName.messageAgentName.setVisible(false)
                binding.body.userAvator.messageUserAvatar.visibility = View.INVISIBLE
            }
            // The time shows only on the last bubble of a run.
            binding.body.timeView.messageTime.setVisible(messagePosition == BubblePosition.LAST)
            if (binding.body.userAvator.messageUserAvatar.isVisible) bindAvatar(binding.body.userAvator.messageUserAvatar, item)
            if (binding.body.userName.messageAgentName.isVisible) binding.body.userName.messageAgentName.text = item.messageUserName
            if (binding.body.timeView.messageTime.isVisible) binding.body.timeView.messageTime.text = DateUtils.formatTime(item.createdMillis)

        }


        /**
         * Authenticated and unauthenticated status changes get their own colour. Every other type
         * gets back the colours captured when the holder was created.
         */
        private fun bindStatusText(message: Message) {
            val statusColor = if (message.messageType == MessageType.AUTH_STATUS_CHANGE_AUTHENTICATED.type) {
                ContextCompat.getColor(context, R.color.authenticated_color)
            } else if (message.messageType == MessageType.AUTH_STATUS_CHANGE_UNAUTHENTICATED.type) {
                ContextCompat.getColor(context, R.color.unauthenticated_color)
            } else {
                -1
            }
            // -1 means no colour override for this message type. Other types get the layout's
            // default text colour.
            if (statusColor != -1) {
                binding.assignment.assignmentStatus.setTextColor(statusColor)
            } else {
                binding.assignment.assignmentStatus.setTextColor(defaultStatusTextColors)
            }
            val timeText = DateUtils.formatTime(message.createdMillis)
            binding.assignment.assignmentTime.text = timeText
        }

        /**
         * A null CSAT response hides the whole section. Otherwise the resolution line, the star
         * rating and the comment are filled, and the section is shown.
         */
        private fun bindCsat(message: Message) {
            val csat = message.csatResponse
            csat?.let { response ->
                val responseText = buildCsatText(message.csatResponse)
                // The resolution text is replaced only when buildCsatText returns non-empty text.
                responseText?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    binding.csatContainer.messageCsatRatingTextView.text = it
                }

                // Stars are shown only for a response marked resolved with a positive star count.
                val isVisible = response.isIssueResolved && response.stars > 0
                binding.csatContainer.messageCsatRatingView.setVisible(isVisible)

                if (isVisible) {
                    binding.csatContainer.messageCsatRatingText.text = buildRatingText(csat.stars)
                    binding.csatContainer.messageCsatStarsContainer.removeAllViews()
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Always adds five star views, and the first response.stars of them are
                    // filled. Example: 3 stars give filled, filled, filled, empty, empty; a count
                    // above 5 fills all five. The container is cleared first, so a recycled row
                    // does not add to stars it already shows.
                    for (i in 0 until 5) {
                        val star = AppCompatImageView(this@MessageListAdapter.context)
                        star.setImageDrawable(if (i < response.stars) context.getDrawable(R.drawable.ic_rating_star_filled) else context.getDrawable(R.drawable.ic_rating_star_empty))
                        binding.csatContainer.messageCsatStarsContainer.addView(star, params)
                    }
                }

                // The comment line is shown only when the response text is non-empty.
                binding.csatContainer.messageCsatCommentView.setVisible(!response.response.isNullOrEmpty())
                if (!response.response.isNullOrEmpty()) binding.csatContainer.messageCsatCommentView.text = response.response
                binding.csatContainer.messageCsatContainer.setVisible(true)
            } ?: run { binding.csatContainer.messageCsatContainer.setVisible(false) }
        }

        /**
         * Returns null for a null response. Otherwise fills the issue-resolved template with a
         * coloured resolved or not-resolved phrase and the host name in bold themeColor.
         */
        private fun buildCsatText(message: CsatResponse?): SpannedString? = message?.let {
            val statusText = if (message.isIssueResolved) SpanUtils.spanColored(
                context.getString(R.string.hs_csat_marked_as_issue_resolved),
                context.resources.getColor(R.color.resolved_csat_status_color)
            )
            else SpanUtils.spanColored(
                context.getString(R.string.hs_csat_marked_as_issue_not_resolved),
                context.resources.getColor(R.color.not_resolved_csat_status_color)
            )

            SpannedFormatter.format(context.getString(R.string.hs_csat_issue_resolved_text), statusText, SpanUtils.spanBoldColored(resolveHostName(), themeColor))
        }

        /**
         * Falls back to the default name when the listener's full name is null or empty.
         */
        private fun resolveHostName(): String {
            var name = messagesListListener.userFullName.orEmpty()
            if (name.isEmpty()) name = UserHelper.getDefaultName(context)
            return name
        }

        /**
         * Bubble types other than these three leave the section visibilities as the previous bind
         * set them.
         */
        private fun bindBubbleState(bubbleType: BubbleType) {
            when (bubbleType) {
                BubbleType.AGENT -> showCommonViews()
                BubbleType.ASSIGNMENT -> showAssignmentViews()
                BubbleType.AGENT_PRIVATE_NOTE -> showNoteViews()
                else -> {}
            }
        }

        /**
         * A null URL clears both the handler and the clickability, so a recycled row does not keep
         * opening an earlier ticket.
         */
        private fun bindLink(url: URL?) {
            if (null == url) {
                binding.assignment.messageAssignmentContainer.setOnClickListener(null)
                binding.assignment.messageAssignmentContainer.isClickable = false
                return
            }
            val link = url.toString()
            binding.assignment.messageAssignmentContainer.run {
                // The URL is kept as a string and opened in a custom tab from the tapped view's
                // context.
                this.setOnClickListener {
                    UiHelper.openCustomTab(it.context, link)
                }
                this.isClickable = true
            }
        }

        /**
         * The star count fills the rating template. The result is bolded in themeColor and placed
         * into the rating pattern; for example, 4 enters the template as "4".
         */
        private fun buildRatingText(rating: Int): CharSequence {
            val ratingText = String.format(context.getString(R.string.hs_csat_rating_text_template), rating.toString())
            return SpannedFormatter.format(context.getString(R.string.hs_csat_rating_pattern), SpanUtils.spanBoldColored(ratingText, themeColor))
        }

        /**
         * Private notes and messages with a phone fragment show no indicator. Otherwise the icon
         * depends on the message and the listener's mobileReadUntil, and 0 means no icon.
         */
        private fun bindReadIndicator(message: Message) {
            if (MessageHelper.isPrivateNote(message)) {
                binding.body.messageReadIndicator.setVisible(false)
                return
            }
            if (MessageHelper.hasPhoneFragment(message)) {
                binding.body.messageReadIndicator.setVisible(false)
                return
            }
            val iconRes = MessagePreviewHelper.getMessageIconRes(message, messagesListListener.mobileReadUntil)
            if (iconRes != 0) {
                binding.body.messageReadIndicator.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
                binding.body.messageReadIndicator.setVisible(true)
            } else binding.body.messageReadIndicator.setVisible(false)
        }

        private fun bindReadReceipts(message: Message) {
            // Unlike the user row, a null reader list is turned into an empty one here.
            val readAgents = messagesListListener.getReadAgents(message.createdMillis) ?: emptyList()
            binding.readReceipt.messageReadAgentsListContainer.removeAllViews()
            if (message.messageId != 0L) {
                if (readAgents.isNotEmpty()) {
                    // The receipt container is shown whenever the id is non-zero and any readers
                    // exist, even if every reader is then skipped for lacking both a name and a
                    // picture.
                    binding.readReceipt.messageReadReceiptContainer.setVisible(true)
                    val size = readAgents.size
                    // Counts only the agents that were actually added
                    var index = 0
                    readAgents.forEach { currentAgent ->
                        if (index == 4) return@forEach
                        if (!StringUtils.isNotBlank(currentAgent.name) && !StringUtils.isNotBlank(currentAgent.profilePicUrl)) return@forEach
                        addReadAgentEntry(currentAgent, index, size, readAgents)
                        index++
                    }
                }
            }
            // Tapping the receipt area asks the listener to list every reader for this timestamp.
            if (binding.readReceipt.messageReadAgentsListContainer.childCount > 0) {
                binding.readReceipt.messageReadAgentsListContainer.setVisible(true)
                binding.readReceipt.messageReadReceiptClickArea.setOnClickListener {
                    messagesListListener.showReadAgents(message.createdMillis)
                }
            } else {
                binding.readReceipt.messageReadAgentsListContainer.setVisible(false)
            }
            // Reported on every bind of the row.
            messagesListListener.onNewMessage(message)
        }

        /**
         * Baseline for regular and note bubbles: the body parts are shown and the assignment, CSAT
         * and receipt sections hidden. bindBubble then sets the date, time and name for each
         * message.
         */
        private fun showCommonViews() {
            binding.date.messageDate.setVisible(false)
            binding.body.messageBodyContainer.setVisible(true)
            binding.body.messageFragmentsContainer.setVisible(true)
            binding.body.messageBubbleContainer.setVisible(true)
            binding.body.messageReadIndicator.setVisible(true)
            binding.body.timeView.messageTime.setVisible(true)
            binding.body.userName.messageAgentName.setVisible(true)
            binding.assignment.messageAssignmentContainer.setVisible(false)
            binding.csatContainer.messageCsatContainer.setVisible(false)
            binding.readReceipt.messageReadReceiptContainer.setVisible(false)
        }

        /**
         * Status rows hide the bubble body. They start with the label container and the indicator
         * hidden, so bind reveals these only for the matching message types.
         */
        private fun showAssignmentViews() {
            with(binding) {
                date.messageDate.setVisible(false)
                body.messageBodyContainer.setVisible(false)
                assignment.messageAssignmentContainer.setVisible(true)
                csatContainer.messageCsatContainer.setVisible(false)
                assignment.messageLabelContainer.setVisible(false)
                assignment.resolvedMessageImageIndicator.setVisible(false)
                readReceipt.messageReadReceiptContainer.setVisible(false)
            }

        }

        /**
         * Notes use the regular layout. Their look differs only through the bubble background that
         * bindBubble picks from the bubble type.
         */
        private fun showNoteViews() {
            showCommonViews()
        }

        /**
         * Bot messages use the picture and name stored on the message, with the same placeholder
         * for a blank picture. Other senders come from participantsMap.
         */
        private fun bindAvatar(avatar: UserAvatar, message: Message) {
            val userId: Long
            val userName: String?
            var userPic: String?
            userId = message.messageUserId
            val messageType: MessageType? = MessageType.getMessageType(message)
            if (messageType == MessageType.BOT || messageType == MessageType.FREDDY_BOT) {
                userPic = message.messageUserProfilePic
                userPic = if (StringUtils.isBlank(userPic)) "OLD_BOT_PIC_PLACEHOLDER" else userPic
                userName = message.messageUserName
            } else {
                val user = participantsMap[userId]
                if (user != null) {
                    userName = user.fullName
                    userPic = user.profilePicUrl
                } else {
                    userName = null
                    userPic = null
                }
            }
            val builder = UserAvatar.newBuilder()
            builder.withName(userName)
            builder.withPictureUrl(userPic)
            builder.withUserId(userId)
            builder.applyTo(avatar)
        }

        private fun addMessageFragments(message: Message) {
            // A new factory is created on every bind, wired to the attachment, quoted-text and
            // message-action callbacks.
            val messageFragmentViewFactory = MessageViewFactory(context, fileAttachmentInterface, quotedTextListener, this@MessageListAdapter)
            if (CollectionUtils.isNotEmptyCollection(message.messageFragments)) {
                // A message can be made of several fragments, each inflated into its own view.
                val margin = binding.root.context.resources.getDimension(R.dimen.margin_base).toInt()
                message.messageFragments?.forEach { messageFragment: MessageFragment? ->
                    val view = messageFragment?.let {
                        messageFragmentViewFactory.createMessageView(
                            null,
                            it, hostUserName, message.messageId, message.messageType, message
                        )
                    }
                    view?.let {
                        // Add margin above all fragment views except the first one.
                        applyMarginIfNotEmpty(binding.body.messageFragmentsContainer, it, margin)
                        binding.body.messageFragmentsContainer.addView(it)
                        bindReactions(message)
                        // Long press on each fragment view either opens the options sheet or
                        // copies the text, depending on hostUserName.
                        attachLongClickListener(it, message, hostUserName, message.messageType, messageFragment!!)
                    } ?: run { // log an error if no view could be built for the fragment
                        val errorCode = ErrorMessageCode.ERROR_INFLATING_VIEW_FOR_MESSAGE_FRAGMENT
                        val errorMsg = errorCode.getErrorMessage(binding.root.context)
                        AppLogger.logError("HOTLINE", errorMsg)
                        val bundle = Bundle()
                        bundle.putString("fragmentType", "${messageFragment?.fragmentType}")
                        CrashReporter.logErrorWithData(errorCode, bundle)
                    }
                }
            }
        }

        /**
         * Shows the first reaction's emoji, and a second label only for exactly two reactions. A
         * tap opens the reactions sheet for this message.
         */
        private fun bindReactions(message: Message) {
            val reactions = message.reactions
            val hasReactions = !reactions.isNullOrEmpty()

            binding.body.reactions.apply {
                reactionsView.setVisible(hasReactions)
                reaction1.setVisible(hasReactions)
                reaction2.setVisible(hasReactions && reactions != null && reactions.size == 2)

                if (hasReactions) {
                    reaction1.text = reactions?.first()?.emoji?.parseEmojiCodePoints()
                    reaction2.text = buildReactionsLabel(reactions)
                }

                reactionsView.setOnClickListener { showReactionsSheet(message) }
            }
        }

        /**
         * Same overflow-chip text view as the user row.
         */
        private fun createReadReceiptTextView(): MaterialTextView {
            val tagTv = MaterialTextView(binding.root.context)
            tagTv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            TextViewCompat.setTextAppearance(tagTv, R.style.TextViewStyle)
            tagTv.minWidth = binding.root.context.resources.getDimensionPixelSize(R.dimen.hf__message_agent_avatar_size)
            tagTv.gravity = Gravity.CENTER
            return tagTv
        }
    }

    /**
     * Placeholder row that offers older messages. Offline, it shows a tappable text; online, it
     * shows a progress bar.
     */
    inner class LoadMoreViewHolder(private val binding: LoadMoreBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.run {
                // Network availability is checked once for each of the two views.
                listItemLoadMoreText.setVisible(!NetworkUtils.isNetworkAvailable(context))
                listItemLoadMoreProgressbar.setVisible(NetworkUtils.isNetworkAvailable(context))
                // Tapping the text asks the listener to scroll to the top.
                listItemLoadMoreText.setOnClickListener { messagesListListener.scrollToTop() }
            }
        }
    }

    /**
     * Visibility control
     */
    fun shouldShowDate(index: Int): Boolean {
        // The first row always gets a date header. A later row gets one when it or the row above
        // has no message, or when the two messages fall on different days.
        return if (index == 0) true
        else { // for all messages other than first.
            // Despite its name, next holds the row above, at index - 1.
            val next: Message? = currentList[index - 1].message
            val current: Message? = currentList[index].message
            next == null || current == null || !DateUtils.isSameDay(next.createdMillis, current.createdMillis)
        }
    }

    /**
     * Only FIRST and LAST can show the sender. Example: a LAST bubble whose row above is FIRST or
     * MIDDLE hides the sender, while a row above with any other position shows it.
     */
    private fun shouldShowSender(messagePosition: BubblePosition, position: Int): Boolean {
        var shouldShow = false
        when (messagePosition) {
            BubblePosition.FIRST -> shouldShow = true
            BubblePosition.LAST -> {
                // position - 1 is the row above. Its position is computed from the same message
                // list used for this row.
                val nextPosition = BubblePosition.getPosition(currentList.map { it.message }, position - 1)
                shouldShow = nextPosition != BubblePosition.FIRST && nextPosition != BubblePosition.MIDDLE
            }

            else -> {}
        }
        return shouldShow
    }

    /**
     * Checked before addView, so childCount is the number of fragment views already placed.
     */
    private fun applyMarginIfNotEmpty(container: ViewGroup, view: View, margin: Int) {
        if (container.childCount != 0) {
            ViewUtils.marginBuilder().setTop(margin).applyTo(view)
        }
    }

    // Emoji codes are stored as "U+XXXX" sequences
    private fun String.parseEmojiCodePoints(): String =
        split("U+").filter { !it.isBlank() }.joinToString("") { code -> String(Character.toChars(code.toInt(16))) }

    /**
     * Returns "" unless there are exactly two reactions. Example: two "U+41" reactions give "2",
     * while "U+41" and "U+42" give "B", the second one parsed. A null second emoji that differs
     * from the first leaves "".
     */
    private fun buildReactionsLabel(reactions: List<Reaction>?): String {
        var label = ""
        if (reactions != null && reactions.size == 2) {
            // The full emoji strings are compared, so the two reactions count as one kind when
            // they match, and the label becomes "2". Two null emojis compare equal.
            val firstCode = reactions.first().emoji
            val secondCode = reactions[1].emoji
            if (firstCode == secondCode) {
                label = "2"
            } else {
                reactions[1].emoji?.let { label = it.parseEmojiCodePoints() }
            }
        }
        return label
    }

    /**
     * Handlers
     */
    override fun showMessageOptions(message: Message, messageType: Int, fragment: MessageFragment) {
        // Choices depend on the message type and the fragment. When there are none, no sheet is
        // shown.
        val choices = MessageChoices.getMessageChoices(context, messageType, fragment)
        if (choices.isNotEmpty()) {
            // The provider maps each Choice to a sheet entry with its description, the Choice
            // itself as the item, and its icon drawable when there is one. The click lambda casts
            // the item back to Choice.
            ChoicesBottomSheet.newInstance(
                context.resources.getString(R.string.str_more_options),
                null,
                object : ChoicesBottomSheet.ChoicesProvider {
                    override suspend fun loadChoices(): List<ChoicesBottomSheet.Choice> {
                        return choices.map { item ->
                            ChoicesBottomSheet.Choice(
                                getDescription(item),
                                item,
                                getIcon(item)?.let { ContextCompat.getDrawable(context, it) },
                            )
                        }
                    }
                },
                { choice -> handleChoice(choice.item as Choice, message) }
            ).showSafely(supportFragmentManager, "MSG_OPTIONS_TAG")
        }
    }

    /**
     * Unknown ids are ignored. The copy choice places shareableText on the clipboard; the like
     * choice goes to onLikeClickedListener.
     */
    private fun handleChoice(choice: Choice, message: Message) {
        when (choice.id) {
            CHOICE_COPY -> showToast(message.shareableText)
            CHOICE_LIKE -> onLikeClickedListener.onMessage(message)
        }
    }

    /**
     * Unknown ids get an empty description.
     */
    private fun getDescription(choice: Choice): String = choice.let {
        when (it.id) {
            CHOICE_COPY -> context.resources.getString(R.string.hs__optionSheetCopy)
            CHOICE_LIKE -> context.resources.getString(R.string.hs_like_label)
            else -> ""
        }
    }

    /**
     * Returns null for unknown ids, which leaves the entry without an icon.
     */
    @DrawableRes
    private fun getIcon(choice: Choice): Int? = choice.let {
        when (it.id) {
            CHOICE_COPY -> R.drawable.ic_message_copy
            CHOICE_LIKE -> R.drawable.ic_heart_correct
            else -> null
        }
    }

    private fun attachLongClickListener(view: View, message: Message, hostUserName: String?, messageType: Int, fragment: MessageFragment) {
        view.setOnLongClickListener {
            // With an INSTA host the options sheet opens. For every other host the text is copied
            // straight away.
            if (hostUserName == Conversation.Source.INSTA.name) showMessageOptions(message, messageType, fragment)
            else showToast(message.shareableText)
            // Returns false, so the long click is reported as not consumed.
            false
        }
    }

    /**
     * Copies the text to the clipboard through UiHelper, with hs__copy_toast_msg as the
     * confirmation message.
     */
    private fun showToast(message: String) = UiHelper.copyToClipboard(context, message, R.string.hs__copy_toast_msg)

    /**
     * Builds the sheet entries in the reverse order of message.reactions. Agent reactions are
     * named through UserCache by the first agent id, and other reactions through participantsMap
     * by userId.
     */
    private fun showReactionsSheet(message: Message) {
        val reactions = message.reactions
        val reactors = ArrayList<ReactionEntry>()
        // A reaction whose name does not resolve, or whose emoji is null, gets no entry. The full
        // reaction list is still passed to the sheet as reactionList.
        reactions?.reversed()?.forEach { reaction ->
            val name = if (reaction.agentIds.isNotEmpty()) {
                UserCache.getInstance().getUserName(reaction.agentIds.first().toLong())
            } else {
                participantsMap[reaction.userId]?.fullName
            }
            if (name != null) {
                reaction.emoji?.let { emojis ->
                    val entry = ReactionEntry(
                        agentsName = name,
                        emoji = emojis.parseEmojiCodePoints(),
                        hasAgentId = reaction.agentIds.isNotEmpty()
                    )
                    reactors.add(entry)
                }
            }
        }
        // Besides the display entries, the sheet receives a one-element list holding this
        // conversation's id and this message's id.
        val sheet = ReactionsBottomSheet.newInstance(
            title = context.getString(R.string.reactions),
            reactors = reactors,
            conversationIdList = listOf(message.conversationId),
            messageId = message.messageId,
            reactionList = message.reactions
        )
        // showSafely shows the sheet on supportFragmentManager under a fixed tag.
        sheet.showSafely(supportFragmentManager, "REACTIONS_BOTTOM_SHEET_TAG")
    }

    /**
     * The view type values only need to differ from each other. CHOICE_COPY and CHOICE_LIKE are
     * matched against the Choice.id values that MessageChoices returns.
     */
    companion object {
        private const val VIEW_TYPE_LOAD_MORE = 0
        private const val VIEW_TYPE_USER = 1
        private const val VIEW_TYPE_AGENT = 2

        private const val CHOICE_COPY = 12
        private const val CHOICE_LIKE = 13
    }
}
