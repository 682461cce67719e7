/*
 * Shows a user's events newest first and pages older ones in on demand. loadNextPage asks the host
 * activity for a page starting at the oldest held event's time, and the host answers through
 * onUserEventsLoaded. That method appends, dedupes and sorts the events, then refreshes the list
 * and the empty state. The adapter triggers later pages through pagingCallback, while the loading
 * and hasMore flags keep one request in flight and stop paging after an empty page. The callback
 * is registered in onResume and cleared in onDestroy.
 */
package com.freshchat.agent.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.PagingCallback;
import callback.UserEventsCallback;
import callback.UserEventsHost;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.adapter.UserEventsListAdapter;
import com.freshchat.agent.android.model.PageInfo;
import com.freshchat.agent.android.model.UserEvent;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserEventsFragment extends Fragment implements UserEventsCallback {

  private UserEventsListAdapter adapter;
  private RecyclerView recyclerView;
  private View emptyStateView;
  private List<UserEvent> events = new ArrayList<>();
  private boolean hasMore = true;
  /**
   * Set when a request goes out and cleared only by onUserEventsLoaded.
   */
  private boolean loading = false;
  private PagingCallback pagingCallback = new PagingCallback() {
    @Override
    public boolean canLoadMore() {
      return hasMore;
    }

    @Override
    public void loadMore() {
      loadNextPage();
    }
  };

  private Comparator<UserEvent> eventComparator = new Comparator<UserEvent>() {
    @Override
    public int compare(UserEvent o1, UserEvent o2) {
      if (o1.getTimeInMillis() > o2.getTimeInMillis()) {
        return -1;
      } else if (o1.getTimeInMillis() == o2.getTimeInMillis()) {
        return 0;
      } else {
        return 1;
      }
    }
  };

  private void loadNextPage() {
    Context context = getContext();
    // When offline or with a request pending, nothing is sent and loading is left unchanged, so a
    // later scroll can try again.
    if (!NetworkUtils.isNetworkAvailable(context) || loading) return;

    PageInfo info = new PageInfo();
    info.setLimit(RemoteConfigProvider.getNumUserEventsPerFetch());
    if (CollectionUtils.isNotEmptyCollection(events)) {
      // The list is sorted newest first, so the last element is the oldest; e.g. held times [300,
      // 200] send since=200.
      int lastItem = events.size() - 1;
      info.setSinceTimestamp(events.get(lastItem).getTimeInMillis());
    }
    loading = true;
    getEventsHost().loadEvents(info);
  }

  private void setupRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapter = new UserEventsListAdapter(getContext(), events, pagingCallback);
    recyclerView.setAdapter(adapter);
  }

  private void dedupeAndSortEvents() {
    Map<String, UserEvent> eventsById = new HashMap<>();
    for (UserEvent message : events) {
      // Keys by timestamp, so events sharing a millisecond collapse into the one seen last; e.g.
      // [300, 200] plus a page [200, 100] ends as [300, 200, 100] after sorting.
      eventsById.put(String.valueOf(message.getTimeInMillis()), message);
    }
    // Refilled in place so the events field still refers to the list given to the adapter's
    // constructor.
    events.clear();
    events.addAll(eventsById.values());
    Collections.sort(events, eventComparator);
  }

  @Override
  public void onUserEventsLoaded(List<UserEvent> events) {
    loading = false;
    if (CollectionUtils.isEmptyCollection(events)) {
      // An empty page ends paging, and canLoadMore then reports false.
      hasMore = false;
    } else {
      this.events.addAll(events);
      dedupeAndSortEvents();
    }
    adapter.notifyDataSetChanged();

    if (CollectionUtils.isEmptyCollection(this.events)) {
      ViewUtils.show(emptyStateView);
    } else {
      ViewUtils.hide(emptyStateView);
    }
  }

  /**
   * The host activity must implement UserEventsHost, or this cast throws. Named apart from
   * Fragment.getHost(), which is final.
   */
  public UserEventsHost getEventsHost() {
    return (UserEventsHost) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View parentView = inflater.inflate(R.layout.hl_fragment_user_events, container, false);
    recyclerView = parentView.findViewById(R.id.event_list);
    emptyStateView = parentView.findViewById(R.id.empty_state_view);
    setupRecyclerView();
    loadNextPage();
    return parentView;
  }

  @Override
  public void onDestroy() {
    getEventsHost().setUserEventsCallback(null);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    getEventsHost().setUserEventsCallback(this);
  }
}
