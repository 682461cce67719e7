/*
 * Shows a list of Choice items in a RecyclerView and reports the id of a tapped choice to a
 * ChoiceBottomSheet.ChoiceListener. As a ListAdapter it receives lists through the inherited
 * submitList and uses CHOICE_DIFF_CALLBACK to work out which rows changed. Each row's click
 * handler is set in bind, goes through the inner holder to notifyChoiceSelected, and does nothing
 * when no listener was given.
 */
package app.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.fragment.ChoiceBottomSheet;
import com.freshchat.agent.android.model.Choice;
import com.freshchat.agent.android.util.StringUtils;

public class ChoiceAdapter2 extends ListAdapter<Choice, ChoiceAdapter2.ChoiceViewHolder> {
    private final ChoiceBottomSheet.ChoiceListener listener;
    /**
     * Two choices count as the same row when their ids match, and that row is redrawn only when
     * its name changed; for example id 4 renamed from "Open" to "Closed" gives one change event
     * rather than a removal and an insertion.
     */
    private static DiffUtil.ItemCallback<Choice> CHOICE_DIFF_CALLBACK = new DiffUtil.ItemCallback<Choice>() {

        @Override
        public boolean areItemsTheSame(
                @NonNull Choice choice,
                @NonNull Choice other
        ) {
            return choice.getId() == other.getId();
        }

        @Override
        public boolean areContentsTheSame(
                @NonNull Choice oldItem,
                @NonNull Choice newItem
        ) {
            return StringUtils.equalsNullSafe(oldItem.getName(), newItem.getName());
        }
    };

    public ChoiceAdapter2(ChoiceBottomSheet.ChoiceListener listener) {
        super(CHOICE_DIFF_CALLBACK);
        this.listener = listener;

    }
    private void notifyChoiceSelected(int id) {
        if (this.listener != null) {
            this.listener.onChoiceSelected(id);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
        // Reads from getCurrentList, the list the diff last applied, so the position matches what
        // the RecyclerView shows.
        Choice item = getCurrentList().get(position);
        holder.bind(item);
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflator = LayoutInflater.from(parent.getContext());
        View root = inflator.inflate(R.layout.item_choice, parent, false);
        return new ChoiceViewHolder(root);
    }

    /**
     * Kept as an inner class so the click handler can reach the adapter's notifyChoiceSelected and
     * its listener.
     */
    class ChoiceViewHolder extends RecyclerView.ViewHolder {
 private final View itemView;
 private final AppCompatTextView textView;

        public ChoiceViewHolder(
                @NonNull
                View itemView
        ) {
            super(itemView);
            this.itemView = itemView;
            this.textView = this.itemView.findViewById(R.id.task);
        }

        private void onChoiceClicked(Choice choice, View v) {
            notifyChoiceSelected(choice.getId());
        }

        public void bind(Choice choice) {
            textView.setText(choice.getName());
            // Set on every bind so a recycled row reports the choice it currently shows, not the
            // one it was first bound to.
            itemView.setOnClickListener(v -> onChoiceClicked(choice, v));
        }
    }
}
