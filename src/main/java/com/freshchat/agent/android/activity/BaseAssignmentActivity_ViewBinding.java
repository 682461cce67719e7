/*
 * Fills the activity's five bound view fields from the given root view and clears them again on
 * unbind. Each required lookup fails with the quoted field name if the view is absent, or if the
 * typed lookups find the wrong class. The search box and the list are typed lookups, and the other
 * three are plain views.
 */
package com.freshchat.agent.android.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.freshchat.agent.android.R;

public class BaseAssignmentActivity_ViewBinding implements Unbinder {
  private BaseAssignmentActivity target;

  public BaseAssignmentActivity_ViewBinding(BaseAssignmentActivity target, View source) {
    this.target = target;

    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.assignment_search_edittext, "field 'searchEditText'", EditText.class);
    target.assigmentListRecyclerView = Utils.findRequiredViewAsType(source, R.id.assignment_list_recyclerview, "field 'assigmentListRecyclerView'", RecyclerView.class);
    target.applyBtn = Utils.findRequiredView(source, R.id.assignment_apply_btn, "field 'applyBtn'");
    target.assignmentLayout = Utils.findRequiredView(source, R.id.assignment_layout, "field 'assignmentLayout'");
    target.noGroupContainer = Utils.findRequiredView(source, R.id.no_group_container, "field 'noGroupContainer'");
  }

  @Override
  public void unbind() {
    BaseAssignmentActivity target = this.target;
    // Unbind works only once. A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEditText = null;
    target.assigmentListRecyclerView = null;
    target.applyBtn = null;
    target.assignmentLayout = null;
    target.noGroupContainer = null;
  }
}
