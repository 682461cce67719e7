/*
 * Looks up the labels screen's toolbar, expandable list, apply button and empty-state container in
 * the source view by id and stores them on the target activity's fields, throwing with the field
 * name if one is missing. unbind then clears those fields and forgets the target.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.freshchat.agent.android.R;
import com.google.android.material.appbar.MaterialToolbar;

public class LabelsActivity_ViewBinding implements Unbinder {
  private LabelsActivity target;

  public LabelsActivity_ViewBinding(LabelsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'toolbar'", MaterialToolbar.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.exp_labels_view, "field 'expandableListView'", ExpandableListView.class);
    target.applyButton = Utils.findRequiredView(source, R.id.apply_button, "field 'applyButton'");
    target.noLabelsContainer = Utils.findRequiredView(source, R.id.no_categories_container, "field 'noLabelsContainer'");
  }

  @Override
  public void unbind() {
    LabelsActivity target = this.target;
    // The target is cleared first, so calling unbind a second time reaches this check and throws
    // rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.expandableListView = null;
    target.applyButton = null;
    target.noLabelsContainer = null;
  }
}
