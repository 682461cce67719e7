/*
 * Holds an expandable widget's expanded flag and component id and saves and restores them through
 * a Bundle. After restoring an expanded state, it asks a parent CoordinatorLayout to refresh the
 * views that depend on the widget.
 */
package ui.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableStateHelper {

  private final View view;
  private boolean expanded;
  private int expandedComponentId;

  public ExpandableStateHelper(ExpandableWidget view) {
    this.expanded = false;
    this.expandedComponentId = 0;
    // The widget must itself be a View, or this cast throws ClassCastException.
    this.view = (View) view;
  }

  private void notifyCoordinatorLayout() {
    ViewParent parent = view.getParent();
    // Outside a CoordinatorLayout there are no dependent views to notify, so nothing happens.
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  public int getExpandedComponentId() {
    return expandedComponentId;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void onRestoreState(Bundle savedState) {
    // Missing keys fall back to collapsed and id 0, so an empty bundle resets the state.
    expanded = savedState.getBoolean("expanded", false);
    expandedComponentId = savedState.getInt("expandedComponentIdHint", 0);
    if (expanded) {
      notifyCoordinatorLayout();
    }
  }

  public Bundle onSaveState() {
    Bundle state = new Bundle();
    state.putBoolean("expanded", expanded);
    state.putInt("expandedComponentIdHint", expandedComponentId);
    return state;
  }

  public void setExpandedComponentId(int expandedComponentId) {
    this.expandedComponentId = expandedComponentId;
  }
}
