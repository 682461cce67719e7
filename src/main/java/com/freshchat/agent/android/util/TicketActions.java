/*
 * Builds a ticket summary view. When the list is null or empty it keeps the no-tickets message;
 * otherwise it adds up to maxSize ticket rows, each bound by TicketListViewHolder and placed in a
 * framed box with a top margin. Clicks on the see-all area, the view-all button and the rows are
 * passed to OnTicketClickListener.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.adapter.TicketListViewHolder;
import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.viewmodel.TicketViewModel;

import java.util.List;

public class TicketActions {
    public static View createTicketListView(Context context, final List<Ticket> tickets, final TicketViewModel viewModel, int maxSize, final OnTicketClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View ticketContainerLayout =  inflater.inflate(R.layout.hl_layout_ticket_container, null);
        View viewAllButton =  ticketContainerLayout.findViewById(R.id.btn_see_all_tickets);
        View viewAllClickAble = ticketContainerLayout.findViewById(R.id.ll_see_all_tickets);
        // Wired before the empty check, so this area works even when there are no tickets.
        viewAllClickAble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCreateTicketClick();
                }
            }
        });
        // The no-tickets message stays visible here because only the view-all button is hidden.
        if (CollectionUtils.isEmptyCollection(tickets)) {
            ViewUtils.hide(viewAllButton);
            return ticketContainerLayout;
        }
        ViewUtils.hide(ticketContainerLayout.findViewById(R.id.no_tickets_message));
        ViewGroup ticketsContainer =  ticketContainerLayout.findViewById(R.id.tickets_container);
        int i = 0;
        // Ends up holding the requester id of the last ticket shown; the list is non-empty here,
        // so it is always overwritten.
        long lastUserId = 0;
        for (Ticket ticket : tickets) {
            lastUserId = ticket.getRequesterId();
            View ticketView = inflater.inflate(R.layout.hl_item_ticket_layout, ticketsContainer, false);
            new TicketListViewHolder(ticketView).bind(context, ticket, viewModel, listener);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) (context.getResources().getDimension(R.dimen.facing_view_margins)), 0, 0);
            FrameLayout frameWrapper = new FrameLayout(context);
            frameWrapper.setBackground(ContextCompat.getDrawable(context,R.drawable.ticket_box));
            frameWrapper.addView(ticketView);
            frameWrapper.setLayoutParams(layoutParams);
            ticketsContainer.addView(frameWrapper);
            i++;
            // The check comes after adding a row, so at least one row is always added even if
            // maxSize is 0 or less; with maxSize 3 and 5 tickets, 3 rows are shown.
            if(i >= maxSize) {
                break;
            }
        }

        // The long is boxed to a Long in the tag, which is what the cast in the click handler
        // relies on.
        viewAllButton.setTag(lastUserId);
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Unboxes the tag to the long that onViewTicketsClick expects.
                    listener.onViewTicketsClick((Long) v.getTag());
                }
            }
        });
        ViewUtils.show(ticketsContainer);
        return ticketContainerLayout;
    }

    public interface OnTicketClickListener {
        void onTicketClick(Ticket ticket);
        void onViewTicketsClick(long customerId);
        void onCreateTicketClick();
    }
}
