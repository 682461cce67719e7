/*
 * Shows one ticket in a list row. bind fills the title, dates, priority, assignee and status views
 * from the ticket and a TicketViewModel, and attaches a click handler. The title gets two color
 * spans, one for the bracketed id and one for the subject, and priority is mapped to a label and
 * an indicator color through two parallel switches. The getters return the views that ButterKnife
 * binds in the constructor, so bind works only after construction.
 */
package com.freshchat.agent.android.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.TicketActions;
import com.freshchat.agent.android.viewmodel.TicketViewModel;

public class TicketListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Separate reference to the row view, returned by getItemView; it is the same view that is
     * passed to the superclass.
     */
    private View itemView;

    @BindView(R.id.ticket_title) protected TextView titleView;
    @BindView(R.id.ticket_created_at) protected TextView createdAtView;
    @BindView(R.id.ticket_due_in) protected TextView dueInView;
    @BindView(R.id.ticket_priority) protected TextView priorityView;
    @BindView(R.id.ticket_priority_indicator) protected View priorityIndicatorView;
    @BindView(R.id.ticket_assigned_to) protected TextView assignedToView;
    @BindView(R.id.ticket_status) protected TextView statusView;

    public TicketListViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    /**
     * A null priority makes the switch throw NullPointerException. Any enum value not listed falls
     * back to the LOW color.
     */
    private static int priorityColor(Context context, Ticket.Priority priority) {
        switch (priority) {
            case LOW:
                return ContextCompat.getColor(context, 2131099916);
            case MEDIUM:
                return ContextCompat.getColor(context, 2131099917);
            case HIGH:
                return ContextCompat.getColor(context, 2131099915);
            case URGENT:
                return ContextCompat.getColor(context, 2131099918);
            default:
                return ContextCompat.getColor(context, 2131099916);
        }
    }

    /**
     * Mirrors priorityColor case for case, so a row's label and color come from the same branch.
     * Values not listed get the LOW label.
     */
    private static String priorityLabel(Context context, Ticket.Priority priority) {
        switch (priority) {
            case LOW:
                return context.getString(2131886899);
            case MEDIUM:
                return context.getString(2131886900);
            case HIGH:
                return context.getString(2131886898);
            case URGENT:
                return context.getString(2131886901);
            default:
                return context.getString(2131886899);
        }
    }

    private static SpannableString buildTitleSpan(Context context, Ticket ticket) {
        // Example: id 42 and subject "Login fails" give "[#42] Login fails", with the first span
        // over "[#42]" and the second over "Login fails".
        String idText = "[#" + ticket.getId() + "]";
        String subject = ticket.getSubject();
        String title = idText + " " + subject;

        // apply colors spans
        SpannableString coloredTitle = new SpannableString(title);
        // The title begins with idText, so this index is 0.
        int coloredSpanStart = title.indexOf(idText);
        int coloredSpanEnd = coloredSpanStart + idText.length();
        if (coloredSpanStart != -1) {
            coloredTitle.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, 2131099907)),
                    coloredSpanStart,
                    coloredSpanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The second span covers the subject, found as the first occurrence of its text in the
        // title.
        coloredSpanStart = title.indexOf(subject);
        coloredSpanEnd = coloredSpanStart + subject.length();
        if (coloredSpanStart != -1) {
            coloredTitle.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, 2131099792)),
                    coloredSpanStart,
                    coloredSpanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return coloredTitle;
    }

    public void bind(final Context context, final Ticket ticket,
                     TicketViewModel ticketViewModel,
                     final TicketActions.OnTicketClickListener listener) {

        // This listener replaces any listener set in an earlier bind and captures this ticket, so
        // a recycled row reports the ticket it was last bound to. A null listener makes taps do
        // nothing.
        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTicketClick(ticket);
                }
            }
        });

        // ticket title
        SpannableString ticketTitle = buildTitleSpan(context, ticket);
        getTitleView().setText(ticketTitle);

        // dates
        String createdAt = ticketViewModel.formatCreatedDate(ticket);
        String updatedAt = ticketViewModel.formatUpdatedDate(ticket);
        getCreatedAtView().setText(createdAt);
        // dueInView displays the formatted updated date.
        getDueInView().setText(updatedAt);

        // priority
        Ticket.Priority priority = ticket.getPriority();
        String priorityLabel = priorityLabel(context, priority);
        int priorityColor = priorityColor(context, priority);
        getPriorityView().setText(priorityLabel);
        getPriorityIndicatorView().setBackgroundColor(priorityColor);

        // assigned to
        String assignedTo = ticketViewModel.getTicketLink(ticket);
        // Falls back to a fixed string resource when StringUtils.isBlank reports the view model's
        // value as blank.
        if (StringUtils.isBlank(assignedTo)) {
            assignedTo = context.getString(2131886902);
        }
        getAssignedToView().setText(assignedTo);

        // status
        String status = ticketViewModel.getTicketStatus(ticket);
        getStatusView().setText(status);
    }

    /**
     * The getters return the bound views; bind reaches every view through them rather than through
     * the fields.
     */
    public TextView getAssignedToView() {
        return assignedToView;
    }

    public TextView getCreatedAtView() {
        return createdAtView;
    }

    public TextView getDueInView() {
        return dueInView;
    }

    public View getPriorityIndicatorView() {
        return priorityIndicatorView;
    }

    public TextView getPriorityView() {
        return priorityView;
    }

    public View getItemView() {
        return itemView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
