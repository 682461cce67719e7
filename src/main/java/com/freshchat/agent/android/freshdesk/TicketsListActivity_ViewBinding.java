/*
 * Fills the view fields of TicketsListActivity from an inflated view by resource id, and unbind
 * sets them all back to null. Each lookup is required except infoContainer, which is optional.
 */
package com.freshchat.agent.android.freshdesk;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.freshchat.agent.android.R;
import com.google.android.material.appbar.MaterialToolbar;

public class TicketsListActivity_ViewBinding implements Unbinder {
  private TicketsListActivity target;

  public TicketsListActivity_ViewBinding(TicketsListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
    target.ticketsRecyclerView = Utils.findRequiredViewAsType(source, R.id.tickets_recycler_view, "field 'ticketsRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // Being optional, this lookup leaves infoContainer null instead of failing when the layout has
    // no such id.
    target.infoContainer = Utils.findOptionalViewAsType(source, R.id.info_container, "field 'infoContainer'", View.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketsListActivity target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ticketsRecyclerView = null;
    target.progressBar = null;
    target.infoContainer = null;
    target.infoText = null;
  }
}
