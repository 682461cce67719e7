/*
 * Lists user events by time in a RecyclerView, optionally followed by one load-more row whose
 * presence depends on PagingCallback.canLoadMore. An event row shows a date header only when its
 * day differs from the previous event's, plus a time, a title, a linked description, and a
 * timeline connector on every event but the last. Binding an event near the end calls loadMore, so
 * scrolling drives paging. The footer shows a spinner when online and a tap-to-load view when
 * offline. The events list is stored as passed in and read on every count and bind.
 */
package com.freshchat.agent.android.adapter;

import callback.PagingCallback;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.UserEvent;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.DateUtils;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.UserEventUtils;
import com.freshchat.agent.android.util.ViewUtils;

import java.util.List;

public class UserEventsListAdapter extends RecyclerView.Adapter<UserEventsListAdapter.UserEventsListViewHolder> {

    private final Context context;
    private final List<UserEvent> events;
    private final PagingCallback pagingCallback;

    /**
     * Shared by every footer row; a tap calls loadMore if a callback exists.
     */
    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pagingCallback != null) {
                pagingCallback.loadMore();
            }
        }
    };

    public UserEventsListAdapter(Context context, List<UserEvent> events, PagingCallback pagingCallback) {
        this.context = context;
        this.events = events;
        this.pagingCallback = pagingCallback;
    }

    /**
     * getItemCount and getItemViewType both ask the callback each time, so the footer appears or
     * disappears as soon as its answer changes.
     */
    private boolean canLoadMore() {
        return pagingCallback != null && pagingCallback.canLoadMore();
    }

    /**
     * Position 0 always gets a date. A null previous event counts as a different day, so the
     * header shows; the current event's time is read without a null check.
     */
    private boolean shouldShowDate(int position) {
        if (position == 0) {
            return true;
        }

        boolean isSameDay = events.get(position - 1) != null &&
                DateUtils.isSameDay(events.get(position - 1).getTimeInMillis(), events.get(position).getTimeInMillis());
        return !isSameDay;
    }

    /**
     * Example: 11 events with paging on give getItemCount 12, so numEvents is 11. Binding position
     * 10 makes position 11, equal to numEvents, so the result is true. Otherwise the margin is 30
     * percent of numEvents, (int)(11/100.0*30) = 3, so positions 7 to 10 reach 8 or more after the
     * increment and count as near the end.
     */
    private boolean isNearEnd(int position) {
        // if collection is empty, then don't consider it to be near end of list
        if (getItemCount() == 0 || !canLoadMore()) {
            return false;
        }
        // With paging on, getItemCount includes the footer, so subtracting one gives the number of
        // events.
        int numEvents = getItemCount() - 1;
        position++;
        if (position == numEvents) {
            return true;
        }
        int twentyPercentOfNumEvents = (int)((numEvents/100.0) * 30);
        return position >= numEvents - twentyPercentOfNumEvents;
    }

    @Override
    public void onBindViewHolder(UserEventsListViewHolder holder, int position) {
        // Type 1 is an event row and 2 the footer; events.get is reached only for positions below
        // the list size.
        if (getItemViewType(position) == 1) {
            UserEvent userEvent = events.get(position);

            if (this.shouldShowDate(position)) {
                String formattedDate = DateUtils.formatDateOrToday(context, userEvent.getTimeInMillis(), true);
                holder.getEventDateView().setText(formattedDate);
                ViewUtils.show(holder.getEventDateView());
            } else {
                ViewUtils.hide(holder.getEventDateView());
            }

            String formattedTime = DateUtils.formatTime(userEvent.getTimeInMillis());
            holder.getEventTimeView().setText(formattedTime);

            String eventDisplayName = UserEventUtils.getEventDisplayName(context, userEvent);
            Spanned eventDisplayText = UserEventUtils.buildUserEventText(context, userEvent);

            if (StringUtils.isNotBlank(eventDisplayName)) {
                ViewUtils.show(holder.getEventTitleView());
                holder.getEventTitleView().setText(eventDisplayName);
            } else {
                ViewUtils.hide(holder.getEventTitleView());
            }

            if (eventDisplayText != null && StringUtils.isNotBlank(eventDisplayText.toString())) {
                ViewUtils.show(holder.getEventDescriptionView());
                holder.getEventDescriptionView().setText(eventDisplayText);
                // LinkMovementMethod makes the link spans in the description clickable.
                holder.getEventDescriptionView().setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                ViewUtils.hide(holder.getEventDescriptionView());
            }

            // The last event has no connector leading to a following event.
            if (position == CollectionUtils.collectionSize(events) - 1) {
                ViewUtils.hide(holder.getEventTimelineForNextEventView());
            } else {
                ViewUtils.show(holder.getEventTimelineForNextEventView());
            }
            // loadMore is called on every bind inside the near-end range, so scrolling through it
            // can call it several times.
            if (this.isNearEnd(position)) {
                if (this.pagingCallback != null) {
                    this.pagingCallback.loadMore();
                }
            }
        } else if (getItemViewType(position) == 2){
            // Offline, the footer offers a tap target that calls loadMore; online, it shows the
            // spinner. The choice is made at bind time and changes only when the row is bound
            // again.
            if (!NetworkUtils.isConnected(context)) {
                ViewUtils.show(holder.getEventsLoadMoreTextView());
                ViewUtils.hide(holder.getEventsLoadMoreProgressBarView());
                holder.getEventsLoadMoreTextView().setOnClickListener(loadMoreClickListener);
            } else {
                ViewUtils.hide(holder.getEventsLoadMoreTextView());
                ViewUtils.show(holder.getEventsLoadMoreProgressBarView());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 events with paging on give 6 rows, the last being the footer; with paging off
        // the count is 5.
        int numEvents = CollectionUtils.collectionSize(events);
        if (canLoadMore()) {
            numEvents++;
        }

        return numEvents;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.canLoadMore()) {
            if (position < CollectionUtils.collectionSize(events)) {
                return 1;
            } else {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public UserEventsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Footer rows use their own layout and every other type gets the event layout. Both are
        // wrapped in the same holder class, whose fields for the other layout stay null.
        if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(2131558654, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(2131558661, parent, false);
        }

        return new UserEventsListViewHolder(view);
    }

    /**
     * Holder for both row layouts; ButterKnife.bind fills whichever of these views exist in the
     * inflated layout.
     */
    public class UserEventsListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_event_date) TextView eventDateView;
        @BindView(R.id.user_event_time) TextView eventTimeView;
        @BindView(R.id.user_event_title) TextView eventTitleView;
        @BindView(R.id.user_event_description) TextView eventDescriptionView;
        @BindView(R.id.user_event_timeline_next) View eventTimelineForNextEventView;
        @BindView(R.id.load_more_progress) View eventsLoadMoreProgressBarView;
        @BindView(R.id.load_more_view) View eventsLoadMoreTextView;

        public UserEventsListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public TextView getEventDateView() {
            return eventDateView;
        }

        public TextView getEventDescriptionView() {
            return eventDescriptionView;
        }

        public TextView getEventTimeView() {
            return eventTimeView;
        }

        public View getEventTimelineForNextEventView() {
            return eventTimelineForNextEventView;
        }

        public TextView getEventTitleView() {
            return eventTitleView;
        }

        public View getEventsLoadMoreProgressBarView() {
            return eventsLoadMoreProgressBarView;
        }

        public View getEventsLoadMoreTextView() {
            return eventsLoadMoreTextView;
        }
    }
}
