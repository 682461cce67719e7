/*
 * Connects FormNestedFieldView's three level holder fields to views in an inflated layout and
 * later releases them. The constructor looks up each holder by its resource id in the source view.
 * Because the lookup is optional, a missing id leaves that field null instead of throwing. unbind
 * clears the target reference first, so a second call throws IllegalStateException, and then nulls
 * all three fields.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import butterknife.internal.Utils;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class FormNestedFieldView_ViewBinding implements Unbinder {
  private FormNestedFieldView target;

  public FormNestedFieldView_ViewBinding(FormNestedFieldView target, View source) {
    this.target = target;

    target.vgLevel1FieldHolder = Utils.findOptionalViewAsType(source, R.id.vg_level1_field_holder, "field 'vgLevel1FieldHolder'", ViewGroup.class);
    target.vgLevel2FieldHolder = Utils.findOptionalViewAsType(source, R.id.vg_level2_field_holder, "field 'vgLevel2FieldHolder'", ViewGroup.class);
    target.vgLevel3FieldHolder = Utils.findOptionalViewAsType(source, R.id.vg_level3_field_holder, "field 'vgLevel3FieldHolder'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FormNestedFieldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgLevel1FieldHolder = null;
    target.vgLevel2FieldHolder = null;
    target.vgLevel3FieldHolder = null;
  }
}
