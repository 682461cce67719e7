/*
 * Shows EmailSuggestion rows in a RecyclerView and reports a tapped suggestion to the function
 * passed at construction. ListAdapter diffs each submitted list with the nested callback.
 * onCreateViewHolder inflates a row binding, and onBindViewHolder passes the item at that position
 * to the holder. The holder's bind fills the name and email texts and wires a click on the row's
 * root view, which goes through onSuggestionClicked to the stored function.
 */
package app.email;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemEmailSuggestionBinding;

import kotlin.Unit;

public final class EmailSuggestionAdapter extends ListAdapter<EmailSuggestion, RecyclerView.ViewHolder> {
    /**
     * Invoked with the suggestion whose row was tapped; its Unit result is ignored.
     */
    private final Function1<EmailSuggestion, Unit> onSuggestionClick;

    public final class EmailSuggestionViewHolder extends RecyclerView.ViewHolder {
        private final ItemEmailSuggestionBinding binding;

        public EmailSuggestionViewHolder(ItemEmailSuggestionBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        /**
         * The click listener is replaced on every bind, so a recycled holder reports the item it
         * shows now rather than an earlier one.
         */
        public final void bind(final EmailSuggestion emailSuggestion) {
            Intrinsics.checkNotNullParameter(emailSuggestion, "emailSuggestion");
            this.binding.nameText.setText(emailSuggestion.getName());
            this.binding.emailText.setText(emailSuggestion.getEmailId());
            View rootView = this.binding.getRoot();
            final EmailSuggestionAdapter emailSuggestionAdapter = EmailSuggestionAdapter.this;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailSuggestionAdapter.EmailSuggestionViewHolder.onSuggestionClicked(emailSuggestionAdapter, emailSuggestion, view);
                }
            });
        }

        /**
         * Receives the adapter and the item captured at bind time; the clicked view is not used.
         */
        private static final void onSuggestionClicked(EmailSuggestionAdapter emailSuggestionAdapter, EmailSuggestion emailSuggestion, View view) {
            emailSuggestionAdapter.onSuggestionClick.invoke(emailSuggestion);
        }
    }

    /**
     * Both checks use full equality. A suggestion with any changed field therefore counts as a
     * different item, and DiffUtil treats it as a removal plus an insertion rather than an
     * in-place change.
     */
    private static final class EmailSuggestionDiffCallback extends DiffUtil.ItemCallback<EmailSuggestion> {
        public EmailSuggestionDiffCallback() {
        }

        @Override
        public boolean areItemsTheSame(EmailSuggestion oldItem, EmailSuggestion newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(EmailSuggestion oldItem, EmailSuggestion newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return Intrinsics.areEqual(oldItem, newItem);
        }
    }

    @SuppressWarnings("unchecked")
    public EmailSuggestionAdapter(Function1<? super EmailSuggestion, Unit> emailSuggestionInterface) {
        super(new EmailSuggestionDiffCallback());
        Intrinsics.checkNotNullParameter(emailSuggestionInterface, "emailSuggestionInterface");
        this.onSuggestionClick = (Function1<EmailSuggestion, Unit>) emailSuggestionInterface;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        EmailSuggestion emailSuggestion = getItem(position);
        // Holders of any other type are left unbound. onCreateViewHolder only creates
        // EmailSuggestionViewHolder, so this branch is the normal path.
        if (holder instanceof EmailSuggestionViewHolder) {
            EmailSuggestionViewHolder emailSuggestionViewHolder = (EmailSuggestionViewHolder) holder;
            Intrinsics.checkNotNullExpressionValue(emailSuggestion, "item");
            emailSuggestionViewHolder.bind(emailSuggestion);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // No parent is passed to inflate, so the row is not attached here; RecyclerView attaches
        // the holder's view itself.
        ItemEmailSuggestionBinding binding = ItemEmailSuggestionBinding.inflate(LayoutInflater.from(parent.getContext()));
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(parent.context))");
        return new EmailSuggestionViewHolder(binding);
    }
}
