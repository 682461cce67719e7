/*
 * Feeds a list widget with one row per conversation plus, while the paging listener reports more
 * pages, one trailing load-more row. Paging goes through the hosting Context, which is used as the
 * PagingListener only if it implements that interface; otherwise no load-more row ever appears.
 * Conversation rows reuse a ConversationViewHolder stored as the row's tag and hand it, with the
 * Conversation, to ConversationViewBinder, which fills the views. The load-more row is inflated
 * afresh each time and shows either a loading view or a tappable no-internet view, depending on
 * connectivity.
 */
package com.freshchat.agent.android.adapter;

import listeners.PagingListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.ui.UserAvatar;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.util.List;

import app.call.ConversationViewBinder;

public class ConversationListAdapter extends BaseAdapter {

    /**
     * Returned by getItemViewType; both type values must stay within 0 to getViewTypeCount() minus
     * one, as BaseAdapter requires.
     */
    private static final int TYPE_LOAD_MORE = 0;

    private static final int TYPE_CONVERSATION = 1;

    private final Context context;

    /**
     * The list passed to the constructor, held by reference and read on every count and row
     * lookup.
     */
    private final List<Conversation> conversations;

    private final LayoutInflater inflater;

    private final PagingListener pagingListener;

    public ConversationListAdapter(Context context, List<Conversation> conversations) {
        this.context = context;
        this.conversations = conversations;
        inflater = LayoutInflater.from(context);
        // Null when the Context is not a PagingListener, which turns off both load-more requests
        // and the extra row.
        pagingListener = context instanceof PagingListener ? (PagingListener) context : null;
    }

    /**
     * Asks the listener for the next page only while it still reports more; a null listener or
     * hasMore returning false makes this a no-op.
     */
    private void requestLoadMore() {
        if (pagingListener == null) {
            return;
        }
        if (canLoadMore()) {
            pagingListener.loadNextPage();
        }
    }

    private boolean canLoadMore() {
        if (pagingListener == null) {
            return false;
        }
        return pagingListener.hasMore();
    }

    @Override
    public Conversation getItem(int position) {
        // An empty or null list yields null instead of an index error. A position past the end of
        // a non-empty list, such as the load-more position, is not guarded here.
        return CollectionUtils.isNotEmptyCollection(conversations) ? conversations.get(position) : null;
    }

    public int getConversationCount() {
        return CollectionUtils.collectionSize(conversations);
    }

    @Override
    public int getCount() {
        // Example: 20 conversations with hasMore true give 21 rows, the last one (position 20)
        // being the load-more row; with hasMore false the count is 20.
        return getConversationCount() + (canLoadMore() ? 1 : 0);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type constants so the list keeps separate recycling pools for
        // conversation rows and load-more rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The load-more row is identified by position alone: it sits right after the last
        // conversation, at an index equal to the conversation count.
        if (position == getConversationCount()) {
            return TYPE_LOAD_MORE;
        }
        return TYPE_CONVERSATION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CONVERSATION) {
            ConversationViewHolder holder;
            if (convertView == null) {
                // A new row gets its holder created once and stored as the tag. Recycled rows of
                // this type come back with that holder, because the view-type split keeps
                // load-more rows out of this branch.
                convertView = inflater.inflate(R.layout.conversation_list_row_item, parent, false);
                holder = new ConversationViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ConversationViewHolder) convertView.getTag();
            }
            final Conversation item = getItem(position);
            // Null only when the list is empty or null; the inflated or recycled row is then
            // returned without binding.
            if (item == null) {
                return convertView;
            }

            if (holder == null) {
                AppLogger.logError("HOTLINE", "holder is null");
            }

            // ConversationViewBinder fills the holder's views from the conversation; which views
            // it touches is decided by the holder's getters below.
            ConversationViewBinder.bind(context, holder, item);
        } else { //display the load more
            // convertView is ignored here, so each display of the load-more row inflates a new
            // layout.
            convertView = inflater.inflate(R.layout.load_more_layout, parent, false);
            if (NetworkUtils.isNetworkAvailable(context)) {
                ViewUtils.hide(convertView.findViewById(R.id.no_internet_view));
                ViewUtils.show(convertView.findViewById(R.id.load_more_view));
            } else {
                ViewUtils.show(convertView.findViewById(R.id.no_internet_view));
                ViewUtils.hide(convertView.findViewById(R.id.load_more_view));
            }
            // Only the no-internet view gets a click listener. Tapping it retries paging through
            // requestLoadMore, which still checks hasMore.
            convertView.findViewById(R.id.no_internet_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLoadMore();
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one conversation row's views, bound by ButterKnife from the ids below, and exposes
     * them to ConversationViewBinder through its interface.
     */
    public static class ConversationViewHolder implements ConversationViewBinder.ConversationViewHolder {

        @BindView(R.id.user_avatar)
        UserAvatar userAvatar;
        @BindView(R.id.agent_avatar)
        UserAvatar agentAvatar;
        @BindView(R.id.username)
        MaterialTextView userNameView;
        @BindView(R.id.last_updated)
        MaterialTextView lastUpdatedView;
        @BindView(R.id.message)
        MaterialTextView messageView;
        @BindView(R.id.location)
        MaterialTextView lastSeenLocationView;
        @BindView(R.id.location_icon)
        ShapeableImageView lastSeenLocationIcon;
        @BindView(R.id.tags_linear_layout)
        LinearLayout responseDueLayout;
        @BindView(R.id.agent_reply_indicator)
        View agentRepliedMessageIndicator;
        @BindView(R.id.offline_indicator)
        View offlineIndicator;
        @BindView(R.id.visitor_indicator)
        View visitorIndicator;
        @BindView(R.id.online_indicator)
        ShapeableImageView onlineIndicator;
        @BindView(R.id.ip_blocked_indicator)
        ShapeableImageView ipBlockedIndicator;

        ConversationViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

        /**
         * Each getter picks the field the binder draws into for that role; for example,
         * getStatusIcon returns ipBlockedIndicator and getDivider returns visitorIndicator.
         * Changing a return value redirects the binder's updates to another view.
         */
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
    }
}
