/*
 * Base RecyclerView adapter for a list of items that supports plain item clicks and a
 * multiple-choice selection mode. Each SelectableViewHolder registers itself as click and
 * long-click listener on its row and forwards the row's adapter position to the adapter's private
 * handlers. Outside selection mode a click goes to the OnItemClickListener, if one is set;
 * selection state lives in selectedItems and selectedCount, which change only while choiceMode is
 * 1 and an action mode exists.
 */
package com.freshchat.agent.android.freshdesk.form.adapter;

import listeners.OnItemClickListener;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

public abstract class SelectableAdapter<T> extends RecyclerView.Adapter<SelectableAdapter.SelectableViewHolder> {
    /**
     * The list passed to the constructor is held as is; subclasses read rows from it by position.
     */
    protected List<T> items;
    private SparseBooleanArray selectedItems;
    private int selectedCount;
    private OnItemClickListener onItemClickListener;

    // 1 = multiple-choice modal mode
    private int choiceMode;
    private ActionMode actionMode;

    public SelectableAdapter( List<T> items) {
        this.items = items;
        // With choiceMode 0, isInSelectionMode is false, long clicks return false and clicks go
        // straight to the listener.
        choiceMode = 0;
    }

    /**
     * Appends to the held list and redraws every row, so the held list must support addAll.
     */
    public void addAll( Collection<? extends T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void handleItemClick(RecyclerView parent, View checkableView, int position) {
        if (isInSelectionMode()) {
            // get with default false treats a position never touched as unselected, so the first
            // click on it selects it.
            boolean newState = !selectedItems.get(position, false);
            selectedItems.put(position, newState);
            if (newState) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            // never reached: no action mode is ever set
            throw null;
        } else if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, checkableView, position);
        }
    }

    private boolean handleItemLongClick( RecyclerView parent, View checkableView, int position) {
        // The long click is consumed only in multiple-choice mode; otherwise false reports it as
        // not handled.
        if (choiceMode == 1) {
            if (actionMode == null) {
                startSelectionMode(parent);
                setItemSelected(position, true);
            }
            return true;
        }
        return false;
    }

    public boolean isInSelectionMode() {
        return choiceMode == 1 && actionMode != null;
    }

    private void startSelectionMode( RecyclerView parent) {
        throw new IllegalStateException("FsBaseAdapter: attempted to start selection mode for CHOICE_MODE_MULTIPLE_MODAL but no choice mode callback was supplied. Call setMultiChoiceModeListener to set a callback.");
    }

    public void setItemSelected(int position, boolean selected) {
        if ((choiceMode == 1) && (actionMode != null)) {
            // selectedCount moves only when the stored state actually flips, so selecting an
            // already selected position leaves the count unchanged.
            boolean oldState = selectedItems.get(position);
            selectedItems.put(position, selected);
            if (oldState != selected) {
                if (selected) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
            }
            // never reached: no action mode is ever set
            throw null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class SelectableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected SelectableAdapter adapter;

        public SelectableViewHolder(View itemView, SelectableAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is negative (NO_POSITION) while the row is being removed or
            // rebound, so such clicks are dropped.
            if (getAdapterPosition() >= 0) {
                adapter.handleItemClick((RecyclerView) itemView.getParent(), itemView, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (getAdapterPosition() >= 0) {
                // The long click counts as handled only when the adapter says so; a row without a
                // position reports false.
                return adapter.handleItemLongClick((RecyclerView) itemView.getParent(), itemView, getAdapterPosition());
            }
            return false;
        }
    }
}
