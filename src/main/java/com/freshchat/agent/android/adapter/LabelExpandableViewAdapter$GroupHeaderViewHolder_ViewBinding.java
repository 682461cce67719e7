/*
 * Does the same binding for LabelExpandableViewAdapter.GroupHeaderViewHolder: the constructor
 * copies the group header row's display_name and selected_indicator views into the holder, and
 * unbind clears them once, throwing on a repeat call.
 */
package com.freshchat.agent.android.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class LabelExpandableViewAdapter$GroupHeaderViewHolder_ViewBinding implements Unbinder {

   private LabelExpandableViewAdapter.GroupHeaderViewHolder target;

   public LabelExpandableViewAdapter$GroupHeaderViewHolder_ViewBinding(LabelExpandableViewAdapter.GroupHeaderViewHolder target, View source) {
      this.target = target;
      // Neither lookup fails on a missing id; the field just stays null. The group layout must
      // therefore supply both ids for getGroupView's setText and setVisibility calls to work.
      target.displayName = Utils.findOptionalViewAsType(source, R.id.display_name, "field 'displayName'", TextView.class);
      target.selectedIndicator = source.findViewById(R.id.selected_indicator);
   }

   @Override
   public void unbind() {
      LabelExpandableViewAdapter.GroupHeaderViewHolder target = this.target;
      if(target != null) {
         this.target = null;
         target.displayName = null;
         target.selectedIndicator = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
