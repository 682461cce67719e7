/*
 * Binds the assignment sheet's views into the fragment's fields by id and routes clicks on the
 * clear button to onClearSearchButtonClick through a DebouncedClickListener. unbind clears those
 * fields and removes the click listener, and it can run only once.
 */
package com.freshchat.agent.android.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

public class BaseAssignmentBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private BaseAssignmentBottomSheetDialogFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's field is cleared.
   */
  private View clearSearchButton;

  public BaseAssignmentBottomSheetDialogFragment_ViewBinding(BaseAssignmentBottomSheetDialogFragment target,
      View source) {
    this.target = target;
    // Each lookup fails when the layout lacks the id, and the typed lookups also fail when the
    // view has another type.
    target.assignmentRecyclerView = Utils.findRequiredViewAsType(source, R.id.assignmentRecyclerView, "field 'assignmentRecyclerView'", RecyclerView.class);
    target.assignmentSearchEditText = Utils.findRequiredViewAsType(source, R.id.assignmentSearchEditText, "field 'assignmentSearchEditText'", TextInputEditText.class);
    target.noSearchResultsFoundLayout = Utils.findRequiredViewAsType(source, R.id.noSearchResultsFoundLayout, "field 'noSearchResultsFoundLayout'", LinearLayoutCompat.class);
    // One lookup serves both the fragment field and the click handler.
    View view = Utils.findRequiredView(source, R.id.clearSearchButton, "field 'clearSearchButtonView' and method 'onClearSearchButtonClick'");
    target.clearSearchButtonView = view;
    clearSearchButton = view;
    view.setOnClickListener(new click.DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClearSearchButtonClick();
      }
    });
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", LinearLayout.class);
    target.assignmentTypeTitleView = Utils.findRequiredViewAsType(source, R.id.assignmentTypeTitleView, "field 'assignmentTypeTitleView'", MaterialTextView.class);
    target.assignmentListScrollDivider = Utils.findRequiredView(source, R.id.assignmentListScrollDivider, "field 'assignmentListScrollDivider'");
  }

  @Override
  public void unbind() {
    BaseAssignmentBottomSheetDialogFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assignmentRecyclerView = null;
    target.assignmentSearchEditText = null;
    target.noSearchResultsFoundLayout = null;
    target.clearSearchButtonView = null;
    target.searchLayout = null;
    target.assignmentTypeTitleView = null;
    target.assignmentListScrollDivider = null;

    // Removing the listener drops its reference to the fragment.
    clearSearchButton.setOnClickListener(null);
    clearSearchButton = null;
  }
}
