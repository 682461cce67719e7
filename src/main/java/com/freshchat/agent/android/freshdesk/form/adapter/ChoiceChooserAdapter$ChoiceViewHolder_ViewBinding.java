/*
 * Connects a ChoiceViewHolder to its row layout: the constructor looks up the choice-name TextView
 * by id in the source view and stores it in tvName, and unbind clears that field again; a second
 * unbind throws.
 */
package com.freshchat.agent.android.freshdesk.form.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class ChoiceChooserAdapter$ChoiceViewHolder_ViewBinding implements Unbinder {
  private ChoiceChooserAdapter.ChoiceViewHolder target;

  public ChoiceChooserAdapter$ChoiceViewHolder_ViewBinding(ChoiceChooserAdapter.ChoiceViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_choice_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ChoiceChooserAdapter.ChoiceViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvName = null;
  }
}
