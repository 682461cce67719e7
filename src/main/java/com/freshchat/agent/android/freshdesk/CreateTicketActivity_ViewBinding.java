/*
 * Wires CreateTicketActivity's three bound views from a layout and clears them again. The
 * constructor looks up each id in source and throws if a view is missing or, for the typed
 * lookups, is of the wrong class. The quoted field name goes into that error message.
 */
package com.freshchat.agent.android.freshdesk;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.freshchat.agent.android.R;
import com.google.android.material.appbar.MaterialToolbar;

public class CreateTicketActivity_ViewBinding implements Unbinder {

  private CreateTicketActivity activity;

  public CreateTicketActivity_ViewBinding(CreateTicketActivity activity, View source) {
    this.activity = activity;

    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar,
        "field 'toolbar'", MaterialToolbar.class);

    activity.progressBarContainer = Utils.findRequiredView(source,
        R.id.fl_partial_progress_container,
        "field 'progressBarContainer'");

    activity.formFieldContainer = Utils.findRequiredViewAsType(source,
        R.id.field_container,
        "field 'formFieldContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CreateTicketActivity activity = this.activity;
    // A second unbind throws, since the activity reference was already cleared.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.toolbar = null;
    activity.progressBarContainer = null;
    activity.formFieldContainer = null;
  }
}
