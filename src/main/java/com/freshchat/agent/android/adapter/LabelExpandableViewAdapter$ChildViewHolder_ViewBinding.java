/*
 * Fills a LabelExpandableViewAdapter.ChildViewHolder's two fields from a label child row by id and
 * nulls them again on unbind; a second unbind throws IllegalStateException.
 */
package com.freshchat.agent.android.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class LabelExpandableViewAdapter$ChildViewHolder_ViewBinding implements Unbinder {

   private LabelExpandableViewAdapter.ChildViewHolder target;

   public LabelExpandableViewAdapter$ChildViewHolder_ViewBinding(LabelExpandableViewAdapter.ChildViewHolder target, View source) {
      this.target = target;
      // Both lookups are optional: an absent display_name or selected_indicator leaves the field
      // null instead of throwing. getChildView's setText and setVisibility calls therefore depend
      // on the child layout providing both ids.
      target.displayName = Utils.findOptionalViewAsType(source, R.id.display_name, "field 'displayName'", TextView.class);
      target.selectedIndicator = source.findViewById(R.id.selected_indicator);
   }

   @Override
   public void unbind() {
      LabelExpandableViewAdapter.ChildViewHolder target = this.target;
      if(target != null) {
         this.target = null;
         target.displayName = null;
         target.selectedIndicator = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
