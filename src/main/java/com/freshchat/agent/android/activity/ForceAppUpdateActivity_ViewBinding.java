/*
 * Attaches a debounced click listener to the update button of ForceAppUpdateActivity that calls
 * its onUpdateClick, and detaches it on unbind.
 */
package com.freshchat.agent.android.activity;

import android.view.View;

import butterknife.Unbinder;

import click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;

public class ForceAppUpdateActivity_ViewBinding implements Unbinder {
  private ForceAppUpdateActivity target;

  /**
   * Kept so unbind can remove the listener from the same button.
   */
  private View view;

  public ForceAppUpdateActivity_ViewBinding(final ForceAppUpdateActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.update, "method 'onUpdateClick'");
    this.view = view;
    // The activity is reached through onDebouncedClick rather than onClick.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.onUpdateClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener stops the button from keeping the activity alive through the anonymous
    // class.
    view.setOnClickListener(null);
    view = null;
  }
}
