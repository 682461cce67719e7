/*
 * Binds the chooser fragment's title text view and choice list from an inflated view, and clears
 * those fields again on unbind.
 */
package com.freshchat.agent.android.freshdesk.form.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class ChoiceChooserBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private ChoiceChooserBottomSheetDialogFragment target;

  public ChoiceChooserBottomSheetDialogFragment_ViewBinding(
      ChoiceChooserBottomSheetDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvChoices =
        Utils.findRequiredViewAsType(source, R.id.rv_choices, "field 'rvChoices'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChoiceChooserBottomSheetDialogFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvChoices = null;
  }
}
