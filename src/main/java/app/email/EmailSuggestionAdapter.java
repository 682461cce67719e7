package app.email;

import A7.l_2;

import B7.o_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemEmailSuggestionBinding;

import p7.y_2;

/**
 * Rows are diffed on the whole EmailSuggestion, so a change to any one of its four fields makes
 * the row count as a different entry.
 */
public final class EmailSuggestionAdapter extends ListAdapter<EmailSuggestion, RecyclerView.ViewHolder> {
    private final l_2<EmailSuggestion, y_2> onSuggestionClick;

    public final class EmailSuggestionViewHolder extends RecyclerView.ViewHolder {
        private final ItemEmailSuggestionBinding binding;

        public EmailSuggestionViewHolder(ItemEmailSuggestionBinding binding) {
            super(binding.getRoot());
            o_2.g(binding, "binding");
            this.binding = binding;
        }

        public final void bind(final EmailSuggestion emailSuggestion) {
            o_2.g(emailSuggestion, "emailSuggestion");
            this.binding.nameText.setText(emailSuggestion.getName());
            this.binding.emailText.setText(emailSuggestion.getEmailId());
            View rootView = this.binding.getRoot();
            final EmailSuggestionAdapter emailSuggestionAdapter = EmailSuggestionAdapter.this;
            // The listener is replaced on every bind, so a recycled row reports the item it was
            // last bound to, not its first one.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EmailSuggestionAdapter.EmailSuggestionViewHolder.bind$lambda$0(emailSuggestionAdapter, emailSuggestion, view);
                }
            });
        }

        private static final void bind$lambda$0(EmailSuggestionAdapter emailSuggestionAdapter, EmailSuggestion emailSuggestion, View view) {
            emailSuggestionAdapter.onSuggestionClick.g(emailSuggestion);
        }
    }

    private static final class EmailSuggestionDiffCallback extends DiffUtil.ItemCallback<EmailSuggestion> {
        public EmailSuggestionDiffCallback() {
        }

        @Override
        public boolean a(EmailSuggestion oldItem, EmailSuggestion newItem) {
            o_2.g(oldItem, "oldItem");
            o_2.g(newItem, "newItem");
            return o_2.b(oldItem, newItem);
        }

        @Override
        public boolean b(EmailSuggestion oldItem, EmailSuggestion newItem) {
            o_2.g(oldItem, "oldItem");
            o_2.g(newItem, "newItem");
            return o_2.b(oldItem, newItem);
        }
    }

    @SuppressWarnings("unchecked")
    public EmailSuggestionAdapter(l_2<? super EmailSuggestion, y_2> emailSuggestionInterface) {
        super(new EmailSuggestionDiffCallback());
        o_2.g(emailSuggestionInterface, "emailSuggestionInterface");
        // The cast only narrows the wildcard. The callback is only ever handed EmailSuggestion
        // values.
        this.onSuggestionClick = (l_2<EmailSuggestion, y_2>) emailSuggestionInterface;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        o_2.g(holder, "holder");
        EmailSuggestion emailSuggestion = getItem(position);
        // Only EmailSuggestionViewHolder is created here, so any other holder type is left
        // unbound.
        if (holder instanceof EmailSuggestionViewHolder) {
            EmailSuggestionViewHolder emailSuggestionViewHolder = (EmailSuggestionViewHolder) holder;
            o_2.f(emailSuggestion, "item");
            emailSuggestionViewHolder.bind(emailSuggestion);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        o_2.g(parent, "parent");
        // The binding is inflated from the parent's context, and each call makes a fresh holder.
        ItemEmailSuggestionBinding binding = ItemEmailSuggestionBinding.inflate(LayoutInflater.from(parent.getContext()));
        o_2.f(binding, "inflate(LayoutInflater.from(parent.context))");
        return new EmailSuggestionViewHolder(binding);
    }
}
