/*
 * Connects a ticket row holder to its seven views. The constructor finds each view by id in source
 * and assigns it to the holder's protected field, which it can reach because both classes share a
 * package; unbind sets the fields back to null. A lookup throws an exception naming the field when
 * the view is absent or of another class, and a second unbind throws because the target is already
 * cleared.
 */
package com.freshchat.agent.android.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

public class TicketListViewHolder_ViewBinding implements Unbinder {
  private TicketListViewHolder target;

  public TicketListViewHolder_ViewBinding(TicketListViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, 2131362957, "field 'titleView'", TextView.class);
    target.createdAtView = Utils.findRequiredViewAsType(source, 2131362952, "field 'createdAtView'", TextView.class);
    target.dueInView = Utils.findRequiredViewAsType(source, 2131362953, "field 'dueInView'", TextView.class);
    target.priorityView = Utils.findRequiredViewAsType(source, 2131362954, "field 'priorityView'", TextView.class);
    // Taken as a plain View, matching the field type, so no class check applies.
    target.priorityIndicatorView = Utils.findRequiredView(source, 2131362955, "field 'priorityIndicatorView'");
    target.assignedToView = Utils.findRequiredViewAsType(source, 2131362951, "field 'assignedToView'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(source, 2131362956, "field 'statusView'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketListViewHolder target = this.target;
    // Throws on a repeated call, since the first call nulls the target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.createdAtView = null;
    target.dueInView = null;
    target.priorityView = null;
    target.priorityIndicatorView = null;
    target.assignedToView = null;
    target.statusView = null;
  }
}
