/*
 * Feeds a RecyclerView with paged search results as conversation rows, optionally followed by one
 * load-more footer row. PagedListAdapter supplies items through getItem and diffs successive lists
 * with the static callback. This class adds one to the count when the footer is enabled and picks
 * the row type by comparing the position with the paged item count. Conversation rows are filled
 * by ConversationViewBinder through the inner holder's accessor methods, and a click is resolved
 * back to a conversation when it happens and passed to the listener.
 */
package com.freshchat.agent.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.paging.PagedListAdapter;

import com.freshchat.agent.android.exception.ContextualException;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.ui.UserAvatar;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.ViewUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.util.Objects;

import app.call.ConversationViewBinder;

public class SearchConversationsPagedListAdapter extends PagedListAdapter<Conversation, RecyclerView.ViewHolder> {

    /**
     * Two conversations are the same row when their ids match. Their contents count as unchanged
     * when they are equal or, failing that, when they share both id and updated time, so a change
     * in another field without a new updated time does not redraw the row.
     */
    private static DiffUtil.ItemCallback<Conversation> diffCallback = new DiffUtil.ItemCallback<Conversation>() {
        @Override
        public boolean areItemsTheSame(
                Conversation oldConversation, Conversation newConversation) {
            return oldConversation.getConversationId() == newConversation.getConversationId();
        }

        @Override
        public boolean areContentsTheSame(
                Conversation oldConversation, Conversation newConversation) {
            if (Objects.equals(oldConversation, newConversation)) {
                return true;
            }
            return oldConversation.getConversationId() == newConversation.getConversationId() &&
                    oldConversation.getUpdatedMillis() == newConversation.getUpdatedMillis();
        }
    };
    private LayoutInflater inflater;
    private Context context;
    /**
     * When true, getItemCount reports one extra row at the end for the footer.
     */
    private boolean loadMoreEnabled;
    private final OnConversationClickListener clickListener;

    public SearchConversationsPagedListAdapter(Context context, OnConversationClickListener clickListener) {
        super(diffCallback);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.loadMoreEnabled = false;
    }

    /**
     * Example: with 20 loaded conversations and the footer on, this returns 21, and position 20 is
     * the footer.
     */
    @Override
    public int getItemCount() {
        int superCount = super.getItemCount();
        if (loadMoreEnabled) {
            superCount++;
        }
        return superCount;
    }

    @Override
    public int getItemViewType(int position) {
        // the row after the last conversation is the load-more footer
        if (position == super.getItemCount()) {
            // Type 0 is the footer and 1 a conversation; onCreateViewHolder and onBindViewHolder
            // branch on these same values. With the footer off, no valid position equals
            // super.getItemCount(), so every row is type 1.
            return 0;
        }

        return 1;
    }

    /**
     * Returns early when nothing changes so repeated calls do not rebind everything. Otherwise
     * notifyDataSetChanged refreshes all rows because the item count has moved by one.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        if (this.loadMoreEnabled == loadMoreEnabled) {
            return;
        }
        this.loadMoreEnabled = loadMoreEnabled;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows are always put in the loading state when bound.
        if (getItemViewType(position) == 0) {
            ((LoadMoreViewHolder) holder).showLoadingState();
        } else {
            try {
                // getItem can return null for a position whose page is not loaded yet. Such a row
                // is not bound here and keeps whatever it showed before.
                Conversation conversation = getItem(position);
                if (conversation != null) {
                    ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
                    ConversationViewBinder.bind(
                            context,
                            conversationViewHolder,
                            conversation
                    );
                    conversationViewHolder.bindItemClick();
                }
            } catch (Exception e) {
                // Any exception from binding is reported with this adapter's class as context and
                // then swallowed, so one bad conversation does not stop the list from binding.
                CrashReporter.recordException(
                        new ContextualException(
                                e,
                                SearchConversationsPagedListAdapter.class
                        )
                );
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 inflates a conversation row. Any other value, which is 0 from
        // getItemViewType, inflates the footer.
        if (viewType == 1) {
            View view = inflater.inflate(2131558649, parent, false);
            return new ConversationViewHolder(view);
        }
        else {
            View view = inflater.inflate(2131558650, parent, false);
            return new LoadMoreViewHolder(view);
        }
    }

    /**
     * Footer holder; ButterKnife.bind fills its two views from the inflated footer layout.
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        @BindView(2131362560) View loadMoreView;
        @BindView(2131362559) View loadMoreProgressBarView;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Swaps the tap-to-load view for the progress view.
         */
        protected void showLoadingState() {
            ViewUtils.hide(loadMoreView);
            ViewUtils.show(loadMoreProgressBarView);
        }
    }

    /**
     * Gives ConversationViewBinder access to the bound views through the interface getters. Each
     * getter hands the binder one field, and the pairing below decides which view the binder
     * writes to for each slot.
     */
    class ConversationViewHolder extends RecyclerView.ViewHolder
            implements ConversationViewBinder.ConversationViewHolder {

        @BindView(2131362074) UserAvatar    userAvatar;
        @BindView(2131362056) UserAvatar    agentAvatar;
        @BindView(2131362076) MaterialTextView userNameView;
        @BindView(2131362064) MaterialTextView lastUpdatedView;
        @BindView(2131362066) MaterialTextView messageView;
        @BindView(2131362062) MaterialTextView lastSeenLocationView;
        @BindView(2131362063) ShapeableImageView lastSeenLocationIcon;
        @BindView(2131362812) LinearLayout responseDueLayout;
        @BindView(2131362059) View agentRepliedMessageIndicator;
        @BindView(2131362069) View offlineIndicator;
        @BindView(2131362078) View visitorIndicator;
        @BindView(2131362744) ShapeableImageView onlineIndicator;
        @BindView(2131362511) ShapeableImageView ipBlockedIndicator;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public UserAvatar getAvatar() {
            return userAvatar;
        }

        @Override
        public MaterialTextView getTitleView() {
            return userNameView;
        }

        @Override
        public MaterialTextView getPreviewView() {
            return messageView;
        }

        @Override
        public View getUnreadDot() {
            return agentRepliedMessageIndicator;
        }

        @Override
        public ShapeableImageView getStatusIcon() {
            return ipBlockedIndicator;
        }

        @Override
        public ShapeableImageView getPriorityIcon() {
            return lastSeenLocationIcon;
        }

        @Override
        public MaterialTextView getTimeView() {
            return lastUpdatedView;
        }

        @Override
        public LinearLayout getTagContainer() {
            return responseDueLayout;
        }

        @Override
        public MaterialTextView getDateView() {
            return lastSeenLocationView;
        }

        @Override
        public View getDivider() {
            return visitorIndicator;
        }

        @Override
        public ShapeableImageView getAgentIcon() {
            return onlineIndicator;
        }

        @Override
        public UserAvatar getAgentAvatar() {
            return agentAvatar;
        }

        @Override
        public View getBadge() {
            return offlineIndicator;
        }

        /**
         * This runs on every bind and replaces the previous listener. getAdapterPosition is read at
         * click time, so the item looked up is the one at the row's current adapter position. With
         * no listener, no position or no item, clicks are ignored.
         */
        public void bindItemClick() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Conversation conversation = getAdapter().getItem(position);
                        if (conversation != null) {
                            clickListener.onConversationClick(conversation);
                        }
                    }
                }
            });
        }

        /**
         * Returns the enclosing adapter so the click handler can call getItem on the list current
         * at click time.
         */
        final SearchConversationsPagedListAdapter getAdapter() {
            return SearchConversationsPagedListAdapter.this;
        }
    }

    /**
     * Receives the conversation of a tapped row; it is called only with a non-null conversation.
     */
    public interface OnConversationClickListener {
        void onConversationClick(Conversation conversation);
    }
}
