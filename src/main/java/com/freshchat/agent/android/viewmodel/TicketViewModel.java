/*
 * Gives ticket screens formatted dates, names, URLs and ticket data by delegating to the shared
 * TicketRepository. Lookups return null when an id or date is missing. The URL builders return
 * null while the repository has no non-blank app domain.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import app.hotline.network.Resource;

import com.freshchat.agent.android.freshdesk.TicketRepository;
import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.freshdesk.model.TicketField;
import com.freshchat.agent.android.util.DateUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.TicketUrlUtils;

import java.util.Date;
import java.util.List;

public class TicketViewModel extends BaseViewModel {
    protected final TicketRepository ticketRepository;

    public TicketViewModel(Application application) {
        super(application);
        ticketRepository = TicketRepository.getInstance(application.getApplicationContext());
    }

    /**
     * Returns null for a missing date; otherwise passes the date's epoch milliseconds to
     * DateUtils.formatTimeLabel with the flag set to true.
     */
    private String formatDate(Context context, Date date) {
        if (date == null) {
            return null;
        }

        return DateUtils.formatTimeLabel(context, date.getTime(), true);
    }

    public String getTicketLink(Ticket ticket) {
        // Only positive assignee ids are looked up; a null ticket or an id of 0 or less yields
        // null.
        if (ticket != null && ticket.getAssignedTo() > 0) {
            return ticketRepository.getChoiceName(ticket.getAssignedTo());
        }

        return null;
    }

    public java.net.URL buildTicketUrl(long ticketId) {
        // The repository's response id serves as the app domain. A blank one means no URL can be
        // built, so null is returned.
        String appDomain = ticketRepository.getResponseId();
        if (StringUtils.isBlank(appDomain)) {
            return null;
        }

        return TicketUrlUtils.buildContactUrl(appDomain, ticketId);
    }

    public String formatCreatedDate(Ticket ticket) {
        // The ticket must be non-null, since it is dereferenced without a check.
        return formatDate(getApplication(), ticket.getCreatedAt());
    }

    public String formatUpdatedDate(Ticket ticket) {
        // Formats the ticket's due-by date.
        return formatDate(getApplication(), ticket.getDueBy());
    }

    public java.net.URL buildAttachmentUrl(long ticketId) {
        String appDomain = ticketRepository.getResponseId();
        if (StringUtils.isBlank(appDomain)) {
            return null;
        }

        return TicketUrlUtils.buildTicketUrl(appDomain, ticketId);
    }

    public LiveData<Resource<List<TicketField>>> getTicketFields() {
        return ticketRepository.fetchTicketFields();
    }

    public String getTicketStatus(Ticket ticket) {
        // Same guard as getTicketLink: only a positive status is looked up, otherwise null is
        // returned.
        if (ticket != null && ticket.getStatus() > 0) {
            return ticketRepository.getStatusName(ticket.getStatus());
        }

        return null;
    }

    public LiveData<Resource<List<Ticket>>> getTickets(long ticketId) {
        return ticketRepository.getTickets(ticketId);
    }

    public void loadTicketData() {
        recordRetry(ticketRepository);
    }
}
