/*
 * Shows a list of Choice items as selectable rows, each row displaying the choice's display name;
 * click and long-click handling comes from SelectableAdapter, and every row holder is created with
 * this adapter so it can report clicks back to it.
 */
package com.freshchat.agent.android.freshdesk.form.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.freshdesk.model.Choice;

import java.util.List;

public class ChoiceChooserAdapter extends SelectableAdapter<Choice> {

    public ChoiceChooserAdapter( List<Choice> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(final SelectableAdapter.SelectableViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ChoiceViewHolder instances.
        ChoiceViewHolder viewHolder = (ChoiceViewHolder) holder;
        Choice item = items.get(position);
        viewHolder.bind(item);
    }

    @Override
    public SelectableAdapter.SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        return new ChoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.form_choice_item_row, parent, false));
    }

    class ChoiceViewHolder extends SelectableViewHolder {
        @BindView(R.id.tv_choice_name)
        TextView tvName;

        private ChoiceViewHolder(View view) {
            // ChoiceChooserAdapter.this ties the holder to the enclosing adapter, whose click
            // handlers it calls.
            super(view, ChoiceChooserAdapter.this);
            bindViews();
        }

        private void bindViews() {
            ButterKnife.bind(this, itemView);
        }

        private void clearText() {
            tvName.setText("");
        }

        public void bind(Choice item) {
            clearText();
            tvName.setText(item.getDisplayName());
        }
    }
}
