/*
 * Shows a user's tickets in a list and, when opened with the append action, lets the agent confirm
 * and attach a chosen ticket to a conversation. onCreate reads the launch extras, binds the views,
 * obtains the view model, then observes ticket fields and the tickets for userId, switching
 * between progress bar, list and info area by each Resource status. A ticket tap goes through the
 * click listener to a yes/no dialog, and confirming calls the view model's addNote with the
 * conversation id and property JSON. The order in onCreate matters: extras must be read before
 * tickets are requested, and the view model must exist before the adapter is built.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.Resource;
import app.hotline.network.Status;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.activity.BaseActivity;
import com.freshchat.agent.android.freshdesk.model.Ticket;
import com.freshchat.agent.android.freshdesk.model.TicketField;
import com.freshchat.agent.android.util.AppAlertDialog;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.TicketActions;
import com.freshchat.agent.android.util.ViewUtils;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.List;

/**
 * Simple activity for displaying a list of tickets.
 */
public class TicketsListActivity extends BaseActivity {

    /**
     * Owner of the listed tickets; stays 0 when the intent carries no extras.
     */
    private long userId;
    private long conversationId;

    /**
     * Null when the extra is missing or holds an unknown id, in which case ticket taps are
     * ignored.
     */
    private TicketAction action;
    private FreshdeskTicketViewModel ticketsViewModel;
    /**
     * Read from the intent and handed unchanged to addNote.
     */
    private String conversationPropertyJson;

    @BindView(R.id.toolbar)
    protected MaterialToolbar toolbar;

    @BindView(R.id.tickets_recycler_view)
    protected RecyclerView ticketsRecyclerView;

    @BindView(R.id.progress_bar)
    protected ProgressBar progressBar;

    @BindView(R.id.info_container)
    protected View infoContainer;

    @BindView(R.id.info_text)
    protected TextView infoText;

    /**
     * Held so onPause can dismiss the dialog that is showing.
     */
    private AlertDialog alertDialog;

    /**
     * Only ticket taps are acted on, and only in append mode; the view-tickets and create-ticket
     * callbacks do nothing on this screen.
     */
    private TicketActions.OnTicketClickListener ticketActionListener = new TicketActions.OnTicketClickListener() {

        @Override
        public void onTicketClick(final Ticket selectedTicket) {
            if (action == TicketAction.APPEND_TICKET_TO_CONVERSATION) {
                showConfirmDialog(selectedTicket);
            }
        }

        @Override
        public void onViewTicketsClick(long customerId) {
            //Do nothing
        }

        @Override
        public void onCreateTicketClick() {
            //Do nothing
        }
    };

    /**
     * Observes the LiveData returned by addNote: LOADING shows the spinner, ERROR or a SUCCESS
     * whose data is not true shows the failure toast, and true data shows the success toast and
     * closes the screen.
     */
    private void appendTicketToConversation(final Ticket ticket) {
        LiveDataUtils.observeLiveData(this, ticketsViewModel.addNote(conversationId, ticket, conversationPropertyJson), new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(Resource<Boolean> response) {
                if (response != null) {
                    switch (response.status){
                        case ERROR:
                            ViewUtils.hide(progressBar);
                            Toast.makeText(getActivityContext(), R.string.fd_ticket_append_failed, Toast.LENGTH_SHORT).show();
                            break;
                        case LOADING:
                            ViewUtils.show(progressBar);
                            break;
                        case SUCCESS:
                            ViewUtils.hide(progressBar);
                            // data is a Boolean, so the null check keeps the unboxing from
                            // throwing.
                            if (response.data != null && response.data) {
                                // String.replace swaps every occurrence of the fd_hl_ticket_id
                                // text for the id, so ticket 42 is named as 42 in the toast.
                                String message = getString(R.string.fd_ticket_append_success).replace(getString(R.string.fd_hl_ticket_id), String.valueOf(ticket.getId()));
                                Toast.makeText(getActivityContext(), message, Toast.LENGTH_SHORT).show();
                                // The result is set before finish so the launching screen receives
                                // RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                                ticketsViewModel.loadTicketData();
                            } else {
                                Toast.makeText(getActivityContext(), R.string.fd_ticket_append_failed, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * The extra keys must match those read in readExtras; the action goes in as its int id rather
     * than as the enum.
     */
    public static Intent createIntent(
            Context context, TicketAction action, long userId,
            long conversationId, String conversationPropertyJson
    ) {
        Intent intent = new Intent(context, TicketsListActivity.class);
        intent.putExtra("EXTRA_ACTION", action.id);
        intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);
        intent.putExtra("EXTRA_USER_ID", userId);
        intent.putExtra("EXTRA_CONV_PROPERTY_WITH_ID_JSON", conversationPropertyJson);
        return intent;
    }

    /**
     * Without extras every field keeps its default: ids of 0, and null action and JSON.
     */
    private void readExtras() {
        Intent startIntent = getIntent();
        if (startIntent != null && startIntent.getExtras() != null) {
            Bundle extras = startIntent.getExtras();
            // getInt yields 0 for a missing key, which matches no action, so action becomes null.
            action = TicketAction.getAction(extras.getInt("EXTRA_ACTION"));
            conversationId = extras.getLong("EXTRA_CONVERSATION_ID");
            userId = extras.getLong("EXTRA_USER_ID");
            conversationPropertyJson = extras.getString("EXTRA_CONV_PROPERTY_WITH_ID_JSON");
        }
    }

    private void setupViews() {
        // Binding must come first because setupToolbar and the RecyclerView setup use the bound
        // fields.
        ButterKnife.bind(this);
        setupToolbar();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivityContext());
        ticketsRecyclerView.setLayoutManager(layoutManager);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivityContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivityContext(), R.drawable.fc_divider_light));
        ticketsRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void setupViewModel() {
        // The provider is scoped to this activity, so the same view model instance is returned
        // across configuration changes.
        ticketsViewModel = ViewModelProviders.of(TicketsListActivity.this).get(FreshdeskTicketViewModel.class);
    }

    private void setupTicketsList() {
        // The adapter also receives the view model and the click listener, which is how row taps
        // reach ticketActionListener.
        final TicketListAdapter adapter = new TicketListAdapter(getActivityContext(), ticketsViewModel, ticketActionListener);
        ticketsRecyclerView.setAdapter(adapter);

        // Only SUCCESS is handled here: once the ticket fields arrive, the rows are redrawn;
        // loading and error states are ignored.
        LiveDataUtils.observeLiveData(this, ticketsViewModel.getTicketFields(), new Observer<Resource<List<TicketField>>>() {
            @Override
            public void onChanged(Resource<List<TicketField>> response) {
                if (response != null && response.status == Status.SUCCESS) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Drives which of spinner, list and info text is visible; LOADING hides both list and info
        // text, and ERROR shows the fetch-failed message.
        LiveDataUtils.observeLiveData(this, ticketsViewModel.getTickets(userId), new Observer<Resource<List<Ticket>>>() {
            @Override
            public void onChanged(Resource<List<Ticket>> response) {
                if (response != null) {
                    switch (response.status){
                        case ERROR:
                            ViewUtils.hide(progressBar);
                            ViewUtils.hide(ticketsRecyclerView);
                            ViewUtils.show(infoContainer);
                            infoText.setText(R.string.fd_could_not_fetch_tickets);
                            break;
                        case LOADING:
                            ViewUtils.show(progressBar);
                            ViewUtils.hide(ticketsRecyclerView);
                            ViewUtils.hide(infoContainer);
                            break;
                        case SUCCESS:
                            int collectionSize = CollectionUtils.collectionSize(response.data);
                            ViewUtils.hide(progressBar);
                            // Three tickets show the list and pass the data to the adapter; zero
                            // tickets show the no-tickets message instead.
                            if (collectionSize > 0) {
                                ViewUtils.show(ticketsRecyclerView);
                                ViewUtils.hide(infoContainer);
                                adapter.setTickets(response.data);
                                adapter.notifyDataSetChanged();
                            } else {
                                ViewUtils.hide(ticketsRecyclerView);
                                ViewUtils.show(infoContainer);
                                infoText.setText(R.string.fd_no_tickets_found);
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds the prompt with the same ticket-id substitution as the success toast; Yes starts the
     * append, No only dismisses.
     */
    private void showConfirmDialog(final Ticket ticket) {
        String fdTicketId = getString(R.string.fd_hl_ticket_id);
        String message = getString(R.string.fd_ticket_link_dialog_title).replace(fdTicketId, ticket.getId()+"");
        alertDialog = AppAlertDialog.newBuilder(getActivityContext())
                .setMessage(message)
                .setPositiveText(R.string.fd_yes)
                .setNegativeText(R.string.fd_no)
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appendTicketToConversation(ticket);
                    }
                })
                .setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build().create();
        alertDialog.show();
    }

    /**
     * Needs the toolbar already bound; the action bar is checked for null before its title and up
     * button are set.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.fd_choose_ticket));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fd_activity_list_tickets);
        readExtras();
        setupViews();
        setupViewModel();
        setupTicketsList();
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed and its reference dropped, so after resuming the agent must tap
        // a ticket again to confirm.
        super.onPause();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /** Describes possible actions that can be executed on tickets. */
    public enum TicketAction {
        /**
         * 1 is the value createIntent writes into the intent for this action.
         */
        APPEND_TICKET_TO_CONVERSATION(1);

        private int id;

        TicketAction(int id) {
            this.id = id;
        }

        /**
         * Linear scan over the constants; an id with no match, such as the 0 read from a missing
         * extra, returns null.
         */
        public static TicketAction getAction(int id) {
            for (TicketAction action : values()) {
                if (action.id == id)
                    return action;
            }
            return null;
        }
    }
}
