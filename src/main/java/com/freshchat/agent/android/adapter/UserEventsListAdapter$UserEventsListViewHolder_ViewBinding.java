/*
 * Binds the event row holder, which wraps both the event layout and the load-more layout. Every
 * lookup here is optional: findOptionalViewAsType and findViewById leave a field null when the
 * inflated layout lacks that id. A holder built from either layout therefore has the other
 * layout's fields set to null. unbind clears all seven fields and throws if called twice.
 */
package com.freshchat.agent.android.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

public class UserEventsListAdapter$UserEventsListViewHolder_ViewBinding implements Unbinder {
  private UserEventsListAdapter.UserEventsListViewHolder target;

  public UserEventsListAdapter$UserEventsListViewHolder_ViewBinding(UserEventsListAdapter.UserEventsListViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups still check the class of a view that is found, but return null instead of
    // throwing when the id is absent.
    target.eventDateView = Utils.findOptionalViewAsType(source, 2131362169, "field 'eventDateView'", TextView.class);
    target.eventTimeView = Utils.findOptionalViewAsType(source, 2131362172, "field 'eventTimeView'", TextView.class);
    target.eventTitleView = Utils.findOptionalViewAsType(source, 2131362175, "field 'eventTitleView'", TextView.class);
    target.eventDescriptionView = Utils.findOptionalViewAsType(source, 2131362170, "field 'eventDescriptionView'", TextView.class);
    // Plain findViewById returns null for an absent id and applies no class check.
    target.eventTimelineForNextEventView = source.findViewById(2131362174);
    target.eventsLoadMoreProgressBarView = source.findViewById(2131362558);
    target.eventsLoadMoreTextView = source.findViewById(2131362560);
  }

  @Override
  public void unbind() {
    UserEventsListAdapter.UserEventsListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventDateView = null;
    target.eventTimeView = null;
    target.eventTitleView = null;
    target.eventDescriptionView = null;
    target.eventTimelineForNextEventView = null;
    target.eventsLoadMoreProgressBarView = null;
    target.eventsLoadMoreTextView = null;
  }
}
