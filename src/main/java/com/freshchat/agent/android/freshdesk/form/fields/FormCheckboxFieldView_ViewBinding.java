/*
 * Wires a FormCheckboxFieldView to its inflated layout: the constructor finds the label, switch
 * and error views by id in source, each lookup failing if the view is missing or of another type,
 * and stores them in the view's fields. unbind clears those fields and throws if called a second
 * time.
 */
package com.freshchat.agent.android.freshdesk.form.fields;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.freshchat.agent.android.R;

public class FormCheckboxFieldView_ViewBinding implements Unbinder {
  private FormCheckboxFieldView target;

  public FormCheckboxFieldView_ViewBinding(FormCheckboxFieldView target, View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_form_label, "field 'tvLabel'", TextView.class);
    target.scCheckbox = Utils.findRequiredViewAsType(source, R.id.sc_checkbox, "field 'scCheckbox'", SwitchCompat.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_form_error, "field 'tvError'", TextView.class);
  }

  @Override
  public void unbind() {
    FormCheckboxFieldView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvLabel = null;
    target.scCheckbox = null;
    target.tvError = null;
  }
}
