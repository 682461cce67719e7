/*
 * RecyclerView adapter that inflates one ticket row layout per item and hands each Ticket to
 * TicketListViewHolder.bind along with the context, view model and click listener. The list is
 * replaced wholesale through setTickets.
 */
package com.freshchat.agent.android.freshdesk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.adapter.TicketListViewHolder;
import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.util.TicketActions;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.viewmodel.TicketViewModel;

import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListViewHolder> {

  private final TicketActions.OnTicketClickListener listener;
  private final TicketViewModel viewModel;
  private final Context context;
  private final LayoutInflater inflater;
  private List<Ticket> tickets;

  public TicketListAdapter(Context context, TicketViewModel viewModel, TicketActions.OnTicketClickListener listener) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.viewModel = viewModel;
    this.listener = listener;
  }

  /**
   * Returns null for any position at or past the list size instead of throwing, so bind must cope
   * with a null ticket.
   */
  public Ticket getItem(int position) {
    if (position < CollectionUtils.collectionSize(tickets)) {
      return tickets.get(position);
    }
    return null;
  }

  /**
   * The row's text, actions and clicks are set up entirely inside the holder's bind, using the
   * shared view model and listener.
   */
  @Override
  public void onBindViewHolder(TicketListViewHolder holder, int position) {
    Ticket ticket = getItem(position);
    holder.bind(context, ticket, viewModel, listener);
  }

  @Override
  public TicketListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false because RecyclerView attaches the row itself.
    View view = inflater.inflate(R.layout.mh__t__ticket_item, parent, false);
    return new TicketListViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return CollectionUtils.collectionSize(tickets);
  }

  /**
   * Only swaps the reference and does not notify the RecyclerView, so the caller has to trigger a
   * refresh after calling it.
   */
  public void setTickets(List<Ticket> tickets) {
    this.tickets = tickets;
  }
}
